/*
 * Lets the user pick one entry from a list of Park records passed in the launching intent, then
 * returns the picked id and name as the activity result. A search bar filters by name into a
 * second list. The type flag decides which list both the adapter and the click handler read, so
 * the two always index the same data. The tapped row position is kept in index, and each row's
 * check mark follows it.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.Park;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTypeActivity extends SuperActivity {
	private LayoutInflater inflater;
	private LinearLayout searchLayout;
	private EditText searchEdit;
	private ListView listView;
	private List<Park> list=new ArrayList<Park>();
	private List<Park> searchList=new ArrayList<Park>();
	private MyAdapter adapter;
	private ImageView search;
	private Button submit;
	private String type="0";//0 不是搜索1是搜索
	private String idStr="";
	private String content="";
	private String title="";
	private int index=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicetype);
		title=getIntent().getStringExtra("title");
		inflater=LayoutInflater.from(this);
		initTopTitle(title, true);
		searchLayout=(LinearLayout) findViewById(R.id.searchLayout);
		searchEdit=(EditText) findViewById(R.id.searchEdit);
		search=(ImageView) findViewById(R.id.search);
		// Only these three titles show the search bar. Any other title hides it, so type stays "0"
		// and the full list is always shown.
		if(title.equals("选择园区")||title.equals("选择企业")||title.equals("选择部门")){
			searchLayout.setVisibility(View.VISIBLE);
		}else{
			searchLayout.setVisibility(View.GONE);
		}
		// This replaces the empty list created at the field, so every read below sees the caller's
		// data.
		list=(ArrayList<Park>) getIntent().getSerializableExtra("list");
		adapter=new MyAdapter();
		listView=(ListView) findViewById(R.id.listView);
		submit=(Button) findViewById(R.id.submit);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Park sl;
				// Positions map into searchList while a search is active. For example, tapping row
				// 0 after a search picks the first match, not the first entry of list.
				if(type.equals("1")){
					sl=searchList.get(position);
				}else{
					sl=list.get(position);
				}
				// These keep the last tapped row's values until the next tap; the submit button
				// sends whatever they hold.
				idStr=sl.getParkId();
				content=sl.getParkName();
				// The check mark index is a row position in the shown list and is cleared when the
				// search switches lists.
				index=position;
				adapter.notifyDataSetChanged();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no row was tapped, "id" and "content" are sent as empty strings.
				Intent intent=new Intent();
				intent.putExtra("id", idStr);
				intent.putExtra("content", content);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=searchEdit.getText().toString();
				index=-1;
				// An empty query returns to the full list. idStr and content are not reset here,
				// so an earlier pick is still what submit returns even though no mark is shown.
				if(str.length()==0||"".equals(str)){
					type="0";
					adapter.notifyDataSetChanged();
				}else{
					type="1";
					// A new list is built on each search. Each match is a fresh Park holding only
					// id and name. The match uses contains, so it is case-sensitive. For example,
					// "A" over names "A1", "B2", "CA" gives two rows, at positions 0 and 1.
					searchList=new ArrayList<Park>();
					for(int i=0;i<list.size();i++){
						Park pp=new Park();
						Park p=list.get(i);
						String id=p.getParkId();
						String name=p.getParkName();
						if(name.contains(str)){
							pp.setParkId(id);
							pp.setParkName(name);
							searchList.add(pp);
						}
					}
					// With no matches the list is emptied and a toast is shown.
					if(searchList.size()<=0){
						MUtils.showToast("没有相应的内容");
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return type.equals("1")?searchList.size():list.size();
		}
		@Override
		public Object getItem(int position) {
			// The click handler reads the lists directly rather than going through getItem or
			// getItemId.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are reused through the Holder stored as the view's tag, so findViewById
			// runs only once per inflated row.
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.choicetype_item, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				 holder.gou=(ImageView) convertView.findViewById(R.id.gou);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			Park sl;
			if(type.equals("1")){
				sl=searchList.get(position);
			}else{
				sl=list.get(position);
			}
			holder.name.setTypeface(Typeface.MONOSPACE,Typeface.BOLD); 
			holder.name.setText(sl.getParkName());
			// Every branch sets the mark's visibility, because a reused view may still carry the
			// mark from another row.
			if(index==-1){
				holder.gou.setVisibility(View.GONE);
			}else if(index==position){
				holder.gou.setVisibility(View.VISIBLE);
			}else{
				holder.gou.setVisibility(View.GONE);
			}
			return convertView;
		}
		class Holder{
			private ImageView gou;
			private TextView name;
		}
	}
}
