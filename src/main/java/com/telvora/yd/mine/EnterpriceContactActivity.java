/*
 * Shows a company contact directory. When MUtils.getEnterprise() returns "1", contactRequest
 * fetches the address list and flattens it into the enterprise, department and staff lists, and
 * ApartmentAdapter shows the departments in comoanyList. Tapping a department points the shared
 * staff field at that department's staff and switches to memberList through StaffAdapter; the
 * search button fills staff with name matches taken from every enterprise instead. Tapping the
 * company title returns to the department view, and tapping a staff row asks before calling that
 * person's cellphone. Both adapters read the activity fields on every call, so each change to
 * department or staff needs notifyDataSetChanged.
 */
package com.telvora.yd.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.Department;
import com.telvora.yd.model.Enterprise;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.model.Staff;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业联系人
 */
public class EnterpriceContactActivity extends SuperActivity{
	private LinearLayout listTitle;
	private TextView company;//公司
	private TextView apartment;//部门
	private ImageView rightImg;//右箭头
	private ImageView search;//搜索按钮
	private EditText searchName;//搜索姓名
	private ListView comoanyList;//公司联系人列表
	private ListView memberList;//部门成员
	private LayoutInflater inflater;
	private LinearLayout companyLayout;//公司联系人布局
	private LinearLayout mainLayout;//布局
	private ApartmentAdapter apartmenAdapter;
	private StaffAdapter staffAdapter;

	/**
	 * Enterprise tree built by contactRequest; the name search walks this tree, not the flat
	 * department list.
	 */
	private List<Enterprise> enterprise=new ArrayList<Enterprise>();
	/**
	 * Departments of every enterprise in response order, appended by contactRequest; row n of
	 * comoanyList is department.get(n), because ApartmentAdapter indexes this list by position.
	 */
	private List<Department> department=new ArrayList<Department>();
	/**
	 * Rows currently shown in memberList. It is replaced as a whole, either by a department's own
	 * staff list or by search results, and both StaffAdapter and the dial handler index it by
	 * position.
	 */
	private List<Staff> staff=new ArrayList<Staff>();
	private ShareUtil shareUtil;
	/**
	 * Name of the last enterprise parsed; the company click handler writes it back into the title
	 * when leaving the member view.
	 */
	private String ep_name;//公司名称
	private TextView midelText;
	
	/**
	 * Views must be found before onClick attaches listeners and before the request callback writes
	 * to them, so the order of these calls matters.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entercontact);
		shareUtil=new ShareUtil();
		inflater=LayoutInflater.from(this);
		initTopTitle(getString(R.string.companyContact), true);
		findviewbyId() ;
		onClick();
		
		// For any other value the request is skipped and the empty view replaces the loading view
		// at once.
		if (MUtils.getEnterprise().equals("1")) {
			contactRequest();//获取通讯录列表
		}else {
			findViewById(R.id.nocotent).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
		}	
	}

	private void findviewbyId() {
		midelText = (TextView)findViewById(R.id.midelText);
		comoanyList=(ListView) findViewById(R.id.comoanyList);
		memberList=(ListView) findViewById(R.id.memberList);
		
		listTitle=(LinearLayout) findViewById(R.id.listTitle);
		
		company=(TextView) findViewById(R.id.company);
		apartment=(TextView) findViewById(R.id.apartment);
		rightImg=(ImageView) findViewById(R.id.rightImg);
		
		search=(ImageView) findViewById(R.id.search);
		searchName=(EditText) findViewById(R.id.searchName);
		
		companyLayout=(LinearLayout) findViewById(R.id.companyLayout);
		mainLayout=(LinearLayout) findViewById(R.id.mainLayout);

		// The screen starts in the department view; the arrow and department label only appear
		// once a department is opened.
		rightImg.setVisibility(View.GONE);
		apartment.setVisibility(View.GONE);
		
		apartmenAdapter=new ApartmentAdapter();
		staffAdapter=new StaffAdapter();
		//公司联系人
		comoanyList.setAdapter(apartmenAdapter);//部门适配器
		memberList.setAdapter(staffAdapter);//员工适配器
		midelText.setText("暂无朋友同事上传通讯信息");
	}

	private void onClick() {
		// Tapping the background hides the soft keyboard that searchName may have opened.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		});
		
			search.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String str=searchName.getText().toString();//输入的名字
						if (str.length() == 0 || "".equals(str)) {
							MUtils.showToast("请输入搜索内容");
						}else {
							// Matching uses String.contains, which is a case-sensitive substring
							// test across all enterprises and departments; for example, "Li"
							// matches both "Li Wei" and "Cali".
							List<Staff> searchList=new ArrayList<Staff>();
							for (int i = 0; i <enterprise.size(); i++) {//企业遍历
								Enterprise enobj=enterprise.get(i);
								List<Department> de=enobj.getDepartments();
								for (int j = 0; j < de.size(); j++) {//部门遍历
									Department deobj=de.get(j);
									List<Staff> s=deobj.getStaffs();
									for (int k = 0; k < s.size(); k++) {
										Staff sobj=s.get(k);
										sobj.getPotion();
										sobj.getCellphone();
										String name=sobj.getName();//姓名
										if (name.contains(str)) {
										   searchList.add(sobj);
										}
									}
								}
							}
							// With no matches, the view stays as it was. With matches, staff is
							// replaced and the member view is shown without the arrow or
							// department label, since the results may come from several
							// departments.
							if (searchList.size() <= 0) {
								MUtils.showToast("没有相关联系人");
							}else {
								staff=searchList;
								staffAdapter.notifyDataSetChanged();
								comoanyList.setVisibility(View.GONE);
								memberList.setVisibility(View.VISIBLE);
								listTitle.setVisibility(View.VISIBLE);
								rightImg.setVisibility(View.GONE);
								apartment.setVisibility(View.GONE);
							}
						}
						
					}
				});
		//公司点击事件
		company.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Writes back the full ep_name, because opening a department may have
						// shortened the title.
						company.setText(ep_name);
						rightImg.setVisibility(View.GONE);
						apartment.setVisibility(View.GONE);
						memberList.setVisibility(View.GONE);
						listTitle.setVisibility(View.GONE);
						comoanyList.setVisibility(View.VISIBLE);
					}
				});
		//企业列表item点击事件
		comoanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String companyStr=company.getText().toString();
				// The position maps straight into the flattened department list, the same list
				// ApartmentAdapter renders.
				Department d=department.get(position);//第几个部门
				
				staff=d.getStaffs();//每个部门的员工列表
				
				apartment.setText(d.getDp_name());
                staffAdapter.notifyDataSetChanged();
				comoanyList.setVisibility(View.GONE);
				memberList.setVisibility(View.VISIBLE);
				listTitle.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.VISIBLE);
				apartment.setVisibility(View.VISIBLE);
				// companyStr was read before any change. A title longer than 8 characters becomes
				// its first 4 plus "..."; for example, a 10-character name shows as 4 characters
				// and "...". The company click handler restores it.
				if (companyStr.length()>8) {
					String sub=companyStr.substring(0, 4);
					company.setText(sub+"...");
				}
			}
		});
		
		//员工点击调用电话
		memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchName.clearFocus();
				// The position indexes whichever list staff currently holds, either department
				// staff or search results.
				Staff staffItem=staff.get(position);
				dial(staffItem.getCellphone());
			}
			
		});
		
	}
    
	
	/**
	 * 获取通讯录列表
	 */
	private void contactRequest() {
		// A null response shows the request-error toast, and a status other than 1 shows the
		// server message. Only status 1 parses enterpriseList.
		RequestDao dao=new RequestDao(this, new UICallBackDao() {
			
			@Override
			public void callBack(Object responseJson) {
				// Any answer ends the loading view; only a filled list hides the empty one.
				findViewById(R.id.loading).setVisibility(View.GONE);
				findViewById(R.id.nocotent).setVisibility(View.VISIBLE);
				if (responseJson == null) {
					MUtils.showToast(getString(R.string.request_error));
				} else {
					JSONObject json = (JSONObject) responseJson;
					// bizData is decoded from the raw response before the status check; it is only
					// read in the success branch.
					JSONObject bizData = RequestData.encodSec(json);
					RequestStatus status = RequestData.getStatus(json,EnterpriceContactActivity.this);
					if (status.getStatus() != 1) {
						MUtils.showToast(status.getMessage());
					} else {
						JSONArray enterpriseList=bizData.optJSONArray("enterpriseList");//企业列表
						if (enterpriseList.length()>0) {
							findViewById(R.id.nocotent).setVisibility(View.GONE);
						}else {
							findViewById(R.id.nocotent).setVisibility(View.VISIBLE);
						}
						
						// Each department is added both to its enterprise and to the flat
						// department list, so the search and the department view share the same
						// Department objects.
						for(int i=0;i<enterpriseList.length();i++){
							JSONObject obj=enterpriseList.optJSONObject(i);//企业
							ep_name=obj.optString("ep_name");//当前企业名称
							Enterprise en=new Enterprise();
							en.setEp_name(ep_name);
							JSONArray departmentList=obj.optJSONArray("departmentList");//部门信息数组
							for (int j = 0; j < departmentList.length(); j++) {
							    JSONObject ob=departmentList.optJSONObject(j);//部门
							    String dp_name=ob.optString("dp_name");//部门名字
							    JSONArray staffList=ob.optJSONArray("staffList");
							    Department depart =new Department();
							    depart.setDp_name(dp_name);
							    for (int k = 0; k < staffList.length(); k++) {
							    	JSONObject o =staffList.optJSONObject(k);//员工
							    	String position=o.optString("position");
							    	String cellphone=o.optString("cellphone");
							    	String name=o.optString("name");
							    	Staff s1=new Staff();
							    	s1.setPotion(position);
							    	s1.setCellphone(cellphone);
							    	s1.setName(name);
							    	depart.addStaffs(s1);
								}
							    department.add(depart);
							    en.addDepartment(depart);
							}
							enterprise.add(en);//企业列表
						}
						// Caches enterprise.toString() under "EnterpriseList"; what is stored
						// depends on the list's and the model's toString.
						shareUtil.saveString("EnterpriseList", enterprise.toString());
						// After the loop, ep_name holds the last enterprise's name, and that name
						// becomes the title.
						company.setText(ep_name);
						apartmenAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Request parameters come from the stored token through RequestData.getRequestByToken.
		dao.requestData(MConstrants.Url_addresslist, RequestData.getRequestByToken(this), false, true);
	}
	
	/**
	 * Shows a confirmation dialog with the number. The positive button starts ACTION_CALL with a
	 * tel: URI, which places the call directly rather than opening the dialer; the negative button
	 * only dismisses the dialog.
	 */
	private void dial(final String phone) {
		new AlertDialog.Builder(EnterpriceContactActivity.this).setTitle("提醒").setMessage("确定拨打:"+phone)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone)); 
				startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();		
			}
		}).create().show();	
	}
	
	/**
	 * 联系人部门员工（电话，职位）
	 *
	 */
	private class StaffAdapter extends BaseAdapter {

		/**
		 * The count is read live from staff, so pointing the field at another list and calling
		 * notifyDataSetChanged is enough to change the rows. getItem and getItemId return
		 * placeholders, and the click handlers index staff themselves.
		 */
		@Override
		public int getCount() {
			return staff.size();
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
			Holder holder;
			// View-holder pattern: the row is inflated and its three TextViews are cached in the
			// tag on first use, then reused on recycled rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.member_item, null);
				holder=new Holder();
				holder.nameTv=(TextView) convertView.findViewById(R.id.nameTv);
				holder.jobTv=(TextView) convertView.findViewById(R.id.jobTv);
				holder.phoneTv=(TextView) convertView.findViewById(R.id.phoneTv);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			Staff s=staff.get(position);
			holder.nameTv.setText(s.getName());
			holder.jobTv.setText(s.getPotion());
			holder.phoneTv.setText(s.getCellphone());
			return convertView;
		}

		class Holder {
			TextView nameTv;//联系人名字
			TextView jobTv;//职位
			TextView phoneTv;// 电话号
		}
	}

	/**
	 * 联系人部门
	 *
	 */
	private class ApartmentAdapter extends BaseAdapter {

		/**
		 * Same scheme as StaffAdapter, but over the department list, showing only each department
		 * name.
		 */
		@Override
		public int getCount() {
			return department.size();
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
			Holder holder;
			// Inflates apartmen_item once per recycled row and keeps its name view in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.apartmen_item, null);
				holder = new Holder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Department d=department.get(position);
			holder.name.setText(d.getDp_name());
			return convertView;
		}
	
		class Holder {
			TextView name;
			
		}
	}
}
