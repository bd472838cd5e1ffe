/*
 * Builds one of two list screens inside one inflated layout and fills it from a server request
 * keyed by the park id. With type 0 the expandable list is shown, and each guide entry becomes a
 * group whose single child is its content. Any other type shows the flat list of file names, and
 * tapping a row opens its file URL with an ACTION_VIEW intent. Both adapters read the shared list
 * field, which the request callbacks append to. initView must run first, since it sets the
 * context, inflater and views that the callbacks and adapters use.
 */
package com.telvora.yd.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.model.MessageNo;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildGuideView {
	private ListView listview;
	private ExpandableListView expandListView;
	private Context context;
	private View view1;
	/**
	 * Shared row store for whichever adapter is active; callbacks only append to it and never
	 * clear it.
	 */
	private List<MessageNo> list = new ArrayList<MessageNo>();
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private int type;//0:装修指南  1：公示文件
	private MyExpandAdapter expandAdapter;
	/**
	 * Returns the inflated root for the caller to place. The context must be an Activity, because
	 * both request callbacks cast it to one when reading the response status.
	 */
	public View initView(final Context context,int type){
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(context);
		view1 = inflater.inflate(R.layout.view_mynotification, null);
		listview = (ListView)view1.findViewById(R.id.listView);
		expandListView = (ExpandableListView)view1.findViewById(R.id.expandListView);
		// Passing null removes the built-in group indicator, so no default arrow is drawn beside
		// each group.
		expandListView.setGroupIndicator(null);
		if(type==0){
			expandAdapter = new MyExpandAdapter();
			expandListView.setAdapter(expandAdapter);
			listview.setVisibility(View.GONE);
			expandListView.setVisibility(View.VISIBLE);
			// The adapter is attached before the request starts; the callback adds its rows to the
			// list the adapter reads and attaches it again so the view counts them.
			requsetIntroduction(MUtils.getParkId());
		}else{
			// Any type other than 0 takes this branch, not only 1.
			adapter = new MyAdapter();
			listview.setAdapter(adapter);
			listview.setVisibility(View.VISIBLE);
			expandListView.setVisibility(View.GONE);
			requsetPublicityFile(MUtils.getParkId());
		}

		// The listener is set in both modes, though the flat list is hidden for type 0. The tapped
		// row is read from list by position, and only requsetPublicityFile sets the image URL that
		// Uri.parse turns into the intent data.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MessageNo m = list.get(position);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(m.getImgurl());
				intent.setData(uri);
				context.startActivity(intent);
			}
		});
		return view1;
	}

	/**
	 * Hides the loader and appends ten local rows with numbered titles and one fixed multi-line
	 * content string; nothing is sent over the network.
	 */
	private void request(){
		view1.findViewById(R.id.loadlayout).setVisibility(View.GONE);
		for (int i = 0; i < 10; i++) {
			MessageNo m = new MessageNo();
			m.setObjName(i+"客户致电企业服务中心进行装修预约");
			m.setContent("1. 装修申报表（可在网上自行下载并填写）；\n"
					+"2. 装修单位《资质证书》复印件一份（盖公章）；\n"
					+"3. 装修单位营业执照复印件一份（盖公章）；");
			list.add(m);
		}
	}

	/**
	 * Posts the park id to the introduction URL; the callback turns each entry of the response's
	 * list array into a row holding only a title and content.
	 */
	private void requsetIntroduction(String parkId){
		RequestDao dao = new RequestDao(context, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				// A null response only shows the request-error toast; the loading layout is hidden
				// only once a response arrives.
				if(responseJson==null){
					MUtils.showToast(context.getString(R.string.request_error));
				}else{
					view1.findViewById(R.id.loadlayout).setVisibility(View.GONE);
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, (Activity)context);
					// A status other than 1 shows the server message and adds no rows.
					if(status.getStatus()!=1){
						MUtils.showToast(status.getMessage());
					}else{
						JSONObject j = RequestData.encodSec(json);
						JSONArray mylist = j.optJSONArray("list");
						// An empty array shows the nocontent view instead. For example, two
						// entries give two groups, each with one child holding its content.
						if(mylist.length()>0){
							for(int i=0;i<mylist.length();i++){
								MessageNo m = new MessageNo();
								JSONObject j2 = mylist.optJSONObject(i);
								m.setObjName(j2.optString("title"));
								m.setContent(j2.optString("content"));
								list.add(m);
							}
							expandListView.setAdapter(expandAdapter);

						}else{
							view1.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}

					}

				}
			}
		});
		dao.requestData(MConstrants.Url_introduction, RequestData.requestByParkId(context, parkId), false, true);
	}

	/**
	 * Follows the same flow as requsetIntroduction, but reads fileList, storing file as the image
	 * URL the tap handler opens and fileName as the shown title.
	 */
	private void requsetPublicityFile(String parkId){
		RequestDao dao = new RequestDao(context, new UICallBackDao() {
			@Override
			public void callBack(Object responseJson) {
				if(responseJson==null){
					MUtils.showToast(context.getString(R.string.request_error));
				}else{
					view1.findViewById(R.id.loadlayout).setVisibility(View.GONE);
					JSONObject json = (JSONObject) responseJson;
					RequestStatus status = RequestData.getStatus(json, (Activity)context);
					if(status.getStatus()!=1){
						MUtils.showToast(status.getMessage());
					}else{
						JSONObject j = RequestData.encodSec(json);
						JSONArray flist = j.optJSONArray("fileList");
						if(flist.length()>0){
							for(int i=0;i<flist.length();i++){
								MessageNo m = new MessageNo();
								JSONObject j2 = flist.optJSONObject(i);
								m.setImgurl(j2.optString("file"));
								m.setObjName(j2.optString("fileName"));
								list.add(m);
							}
							// BaseAdapter keeps its registered observers, so notifying is enough
							// to redraw the flat list here.
							adapter.notifyDataSetChanged();

						}else{
							view1.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
						}

					}

				}
			}
		});
		dao.requestData(MConstrants.Url_publicityFile, RequestData.requestByParkId(context, parkId), false, true);
	}


	/**
	 * Backs the expandable list directly on the shared list: one group per row titled by its name,
	 * with exactly one child showing its content.
	 */
	private class MyExpandAdapter implements ExpandableListAdapter{

		/**
		 * Observers are not kept, so no change notification can reach the view.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition).getObjName();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getContent();
		}

		/**
		 * Ids are the positions themselves, and hasStableIds below reports them as not stable.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			HolderGroup holder = null;
			// Recycled group views reuse the holder stored in their tag, so the lookups run once
			// per inflated view.
			if (convertView == null) {
				holder = new HolderGroup();
				convertView = inflater.inflate(R.layout.guidegroup_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (HolderGroup) convertView.getTag();
			}

			MessageNo m = list.get(groupPosition);
			holder.name.setText(m.getObjName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			HolderChild holder = null;
			if (convertView == null) {
				holder = new HolderChild();
				convertView = inflater.inflate(R.layout.guidechild_item, null);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (HolderChild) convertView.getTag();
			}
			// childPosition is ignored because each group has exactly one child.
			MessageNo m = list.get(groupPosition);
			holder.content.setText(m.getContent());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Reports non-empty even with no rows; the empty case is shown by the nocontent view
		 * instead.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		/**
		 * Every combined id is 0, for groups and children alike.
		 */
		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}

		class HolderGroup {
			TextView name;
		}

		class HolderChild {
			TextView content;
		}
	}

	/**
	 * Flat list of file names. getItem and getItemId return placeholders, and the click listener
	 * reads list directly by position instead.
	 */
	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView==null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.legaladvice_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.myImg = (ImageView)convertView.findViewById(R.id.myImg);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			// The image is hidden on every bind, so a recycled row never shows it.
			holder.myImg.setVisibility(View.GONE);
			MessageNo m = list.get(position);
			holder.name.setText(m.getObjName());
			return convertView;
		}
		
		class Holder{
			TextView name;
			ImageView myImg;
		}
	}
}
