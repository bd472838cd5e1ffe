/*
 * Stores chat messages in a private SQLite database, with one table per conversation whose name is
 * the base table name plus a caller-given suffix. Every public read, insert or delete first runs
 * createTable for that suffix, so callers never create tables themselves and an unseen suffix
 * simply gives an empty table. The database is opened in the constructor and shared by all methods
 * until close is called. Reads rebuild MessagesItem objects column by column from the stored rows.
 */
package com.telvora.yd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvora.yd.model.MessagesItem;

import java.util.ArrayList;
import java.util.List;

public class MessagDBAdapter {

	private static final String DATABASE_NAME = "messageList.db";
	private static final String DATABASE_TABLE = "messageItem";

	// Column names
	private static final String COL_MESSAGE_ID = "message_id";
	private static final String COL_SENDER = "sender";
	private static final String COL_RECEIVER = "receiver";
	private static final String COL_CONTENT = "content";
	private static final String COL_RIGHT = "right";
	private static final String COL_SENDTIME = "sendTime";
	private static final String COL_USERPHONE = "userPhone";
	private static final String COL_CHATID = "chatId";

	private final Context context;

	/**
	 * Opened once in the constructor and used by every method; after close it can no longer serve
	 * queries.
	 */
	private SQLiteDatabase db;

	// Public methods:

	public MessagDBAdapter(Context ctx) {
		this.context = ctx;
		// openOrCreateDatabase creates the file on first use and reopens it afterwards, in
		// app-private mode.
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	// Table name per receiver, quoted as an SQL identifier
	private static String tableName(String receiverId) {
		// Doubling any inner quote and wrapping the whole name in quotes lets any suffix, even one
		// with digits or spaces, act as a single identifier; suffix 138 gives messageItem138
		// inside double quotes.
		return "\"" + (DATABASE_TABLE + receiverId).replace("\"", "\"\"") + "\"";
	}

	/**
	 * 插入一条消息
	 * @param msg 消息实体
	 * @param tableNameExt 表后辍（接收者的ID）
	 */
	public long insertMessagesItem(MessagesItem msg, String tableNameExt) {
		// Ensures the suffix's table exists so the insert cannot hit a missing table.
		createTable(tableNameExt);
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_MESSAGE_ID, msg.getId());
		initialValues.put(COL_SENDER, msg.getSenderId());
		initialValues.put(COL_RECEIVER, msg.getReceiverId());
		initialValues.put(COL_CONTENT, msg.getContent());
		initialValues.put(COL_RIGHT, msg.getRight());
		initialValues.put(COL_SENDTIME, msg.getSendTime());
		initialValues.put(COL_USERPHONE, msg.getUserPhone());
		initialValues.put(COL_CHATID, msg.getChatId());

		// Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
		return db.insert(tableName(tableNameExt), null, initialValues);
	}
	/**
	 * 获取所有消息内容
	 * @param personPhone 用户ID(即接收者)
	 */
	public List<MessagesItem> findAllItems(String personPhone) {
		List<MessagesItem> messageList = new ArrayList<MessagesItem>();
		createTable(personPhone);
		String sql = "select * from " + tableName(personPhone);
		Cursor c = db.rawQuery(sql, null);
		// Each row becomes a new MessagesItem; an empty table yields an empty list, not null.
		while (c.moveToNext()) {
			MessagesItem item = new MessagesItem();
			item.setId(c.getString(c.getColumnIndex(COL_MESSAGE_ID)));
			item.setSenderId(c.getString(c.getColumnIndex(COL_SENDER)));
			item.setReceiverId(c.getString(c.getColumnIndex(COL_RECEIVER)));
			item.setContent(c.getString(c.getColumnIndex(COL_CONTENT)));
			item.setRight(c.getString(c.getColumnIndex(COL_RIGHT)));
			item.setSendTime(c.getString(c.getColumnIndex(COL_SENDTIME)));
			item.setUserPhone(c.getString(c.getColumnIndex(COL_USERPHONE)));
			item.setChatId(c.getString(c.getColumnIndex(COL_CHATID)));
			messageList.add(item);
		}
		c.close();
		return messageList;
	}
	/**
	 * 清空会话的全部消息
	 * @param personPhone 后缀名
	 */
	public void deleteAllItems(String personPhone) {
		createTable(personPhone);
		// A null where clause removes every row but keeps the table itself.
		db.delete(tableName(personPhone), null, null);
	}
	/**
	 * 获取最后一条消息的ID
	 * @param personPhone 后缀名
	 */
	public String getLastId(String personPhone) {
		createTable(personPhone);
		// Stays an empty string when the table has no rows, so callers get a non-null value for an
		// empty conversation.
		String id = "";
		String sql = "select * from " + tableName(personPhone);
		Cursor c = db.rawQuery(sql, null);
		// Only the last row of the result is read; the query has no ORDER BY, so last follows the
		// order in which SQLite returns rows.
		if (c.moveToLast()) {
			id = c.getString(c.getColumnIndex(COL_MESSAGE_ID));
		}
		c.close();
		return id;
	}
	/**
	 * 获取会话ID
	 * @param personPhone 后缀名
	 */
	public String getChatId(String personPhone) {
		createTable(personPhone);
		String chatId = "";
		String sql = "select * from " + tableName(personPhone);
		Cursor c = db.rawQuery(sql, null);
		// Same last-row lookup as getLastId, reading the chat id column instead.
		if (c.moveToLast()) {
			chatId = c.getString(c.getColumnIndex(COL_CHATID));
		}
		c.close();
		return chatId;
	}

	private void createTable(String personPhone) {
		// The column names here must match the keys put in insertMessagesItem and read in
		// findAllItems; _id is an autoincrement key separate from message_id, and IF NOT EXISTS
		// makes repeated calls harmless.
		db.execSQL("CREATE table IF NOT EXISTS " + tableName(personPhone) + " "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_MESSAGE_ID + " TEXT, "
				+ COL_SENDER + " TEXT, "
				+ COL_RECEIVER + " TEXT ,"
				+ COL_CONTENT + " TEXT , "
				+ COL_RIGHT + " TEXT , "
				+ COL_USERPHONE + " TEXT , "
				+ COL_CHATID + " TEXT , "
				+ COL_SENDTIME + " TEXT); ");
	}

	public void close() {
		// Checking isOpen lets close be called more than once.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
