/*
 * Lets the user browse a paged task list from the server, narrow it with three filters or a name
 * search, and submit the chosen tasks to the job whose id comes in the launching intent. onCreate
 * wires the views and starts two requests: the first task page through getdongzuolist and the
 * filter options through getFilters. A filter pick or a pull-to-refresh restarts paging from an
 * empty last id. Load-more sends the id stored from the previous response, with separate ids and
 * adapters for browsing and searching, picked by the issearch flag. checkedList holds the chosen
 * tasks, which the bottom panel lists; postAddTask turns them into numbered entries and finishes
 * with RESULT_OK on success.
 */
package com.valranor.makeprogram.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.gson.Gson;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.MyTextureView;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.makeprogram.adapter.AddTaskListAdapter;
import com.valranor.makeprogram.adapter.AddedTaskAdapter;
import com.valranor.program.adapter.ProgramFilterAdapter;
import com.valranor.program.entry.ProgramFilterInfo;
import com.valranor.program.response.Job;
import com.valranor.program.response.Task;
import com.valranor.program.response.Task_Addtask_info;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**添加动作到训练日*/
public class Mp_AddTaskToJob extends BaseActivity implements View.OnClickListener{
	private TextView title;

	private TextView addtasktv;
	private Button back;
	private XListView lv;
	private EditText search_et;
	private TextView search_cancel;
	private ImageView search_iv;
	private String titlename;
	private int po;
	private AddTaskListAdapter adapter;
	/**
	 * Kept apart from adapter so that cancelling a search can put the browse list back without
	 * fetching it again.
	 */
	private AddTaskListAdapter search_adapter;
	private ProgramFilterAdapter pfa;
	
	public ImageView animationiv;
	public Animation out;
	public Animation in;
	private LinearLayout choose_ll;
	private ZishiyingHeightListView filterlistview;
	private View chooseframe;
	private String postmemo;
	private String postname;
	private String postmemobefor;
	private TextView added_num_tv;
	private ListView added_task_lv;
	private AddedTaskAdapter addTaskAdapter;
	/**
	 * Names the list the shared filter popup is showing: "bodypart", "city" for bodypositionlist,
	 * or "diffcult". FilterItemClick reads it to know which filter value to change.
	 */
	private String chooseTag="";
	private ImageView addtasktojobicon;
	/**
	 * These three values go with every browse request; an empty string sends no filter, which is
	 * what picking "全部" sets.
	 */
	private String bodyposition="";
	private String diffcult="";
	private String bodypart="";
	/**
	 * Tasks picked so far; its size drives the icon and counter in setCheckedNum, and postAddTask
	 * will not send an empty list.
	 */
	public List<Task> checkedList=new ArrayList<Task>();
	public List<String> checkedkeyList=new ArrayList<String>();
	/**
	 * Paging cursor for browsing, taken from the last successful browse response and sent by
	 * load-more; reset to "" on refresh or filter change.
	 */
	private String lastid;
	/**
	 * Screen position of the add-to-job icon, filled in getFilters and passed to the adapters on
	 * every freshList.
	 */
	public int[] locations=new int[2];
	private String jobid;
	/**
	 * Request entries, rebuilt by getData from checkedList before each submission.
	 */
	private final List<Task_Addtask_info> checktasks=new ArrayList<Task_Addtask_info>();
	/**
	 * True while the list shows search results, so load-more calls getSearchTask instead of
	 * getdongzuolist.
	 */
	private boolean issearch=false;
	/**
	 * Whether the last browse page was full (20 items); cancelling a search restores pull-load
	 * from it.
	 */
	private boolean browsemore=true;
	/**
	 * Paging cursor for search results; each edit of the search text resets it.
	 */
	private String lastid_search;
	private TextView bodypositionname,diffcultname,bodypartname;
	/**
	 * Filter options built by getFilters, each list starting with a "全部" entry.
	 */
	private final List<ProgramFilterInfo> bodypositionlist=new ArrayList<ProgramFilterInfo>();
	private final List<ProgramFilterInfo> diffcultlist=new ArrayList<ProgramFilterInfo>();
	private final List<ProgramFilterInfo> bodylist=new ArrayList<ProgramFilterInfo>();
	private MyTextureView texturevideo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_addtask);
		Intent it=this.getIntent();
		titlename=it.getStringExtra("name");
		// jobid is the job that postAddTask submits the tasks to.
		jobid=it.getStringExtra("jobid");
		po=it.getIntExtra("po", 0);
		postmemo=it.getStringExtra("postmemo");
		postmemobefor=it.getStringExtra("postmemobefor");
		title=(TextView)findViewById(R.id.title);
		title.setText("添加动作");
		addtasktv=(TextView)findViewById(R.id.addtasktv);
		addtasktv.setOnClickListener(this);
		choose_ll=(LinearLayout)findViewById(R.id.choose_ll);
		search_et=(EditText)findViewById(R.id.search_et);
		search_cancel=(TextView)findViewById(R.id.search_cancel);
		search_iv=(ImageView)findViewById(R.id.search_iv);
		animationiv=(ImageView)findViewById(R.id.animationiv);
		addtasktojobicon=(ImageView)findViewById(R.id.addtasktojob);
		added_num_tv=(TextView)findViewById(R.id.added_num_tv);
		added_task_lv=(ListView)findViewById(R.id.added_task_lv);
		addTaskAdapter=new AddedTaskAdapter(this, checkedList);
		added_task_lv.setAdapter(addTaskAdapter);
		findViewById(R.id.bottom_rl).setOnClickListener(this);
		// out is played when the checked-task panel is shown and in when it is hidden, by onClick
		// and onBackPressed.
		out = AnimationUtils.loadAnimation(this, R.anim.act_bottom_to_top);
		in = AnimationUtils.loadAnimation(this, R.anim.act_top_to_bottom);
		search_cancel.setOnClickListener(this);
		search_iv.setOnClickListener(this);
		findViewById(R.id.background_gray).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		lv=(XListView)findViewById(R.id.list_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		
		// Must run before the two adapters are built, since both receive texturevideo; below API
		// 14 it stays null.
		initVideoView();
		adapter=new AddTaskListAdapter(this, texturevideo);
		search_adapter=new AddTaskListAdapter(this, texturevideo);
		pfa=new ProgramFilterAdapter(this);
		lv.setAdapter(adapter);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		// With the list empty this shows the gray icon and "（0）".
		setCheckedNum();
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.right_ll).setOnClickListener(this);
		findViewById(R.id.center_ll).setOnClickListener(this);
		bodypositionname=(TextView)findViewById(R.id.tiwei_name);
		diffcultname=(TextView)findViewById(R.id.diffcult_name);
		bodypartname=(TextView)findViewById(R.id.bodypart_name);
		// An empty cursor asks for the first page, so the list is replaced, not appended.
		getdongzuolist("");
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new search from the first page. Whitespace-only text sends
				// nothing but still stores postname and clears the cursor. Typing "ab" sends two
				// searches, "a" and then "ab".
				postname=s.toString();
				lastid_search="";
				if(!s.toString().trim().equalsIgnoreCase("")){
					getSearchTask("",s.toString());
				}
			}
			
		});
		
		lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Search results disable pull refresh, so this only reloads the browse list.
				lastid="";
				getdongzuolist("");
			}
			
			@Override
			public void onLoadMore() {
				// Load-more continues whichever list is on screen, using that list's own cursor.
				if(issearch){
					getSearchTask(lastid_search,postname);
				}else
					getdongzuolist(lastid);
			}
		});
		
		// initFilter must come first: getFilters' success attaches pfa to filterlistview, and
		// onClick shows chooseframe, both found there.
		initFilter();
		getFilters();
		
	}
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	@TargetApi(14)
	public void initVideoView(){
		if (Build.VERSION.SDK_INT >= 14) {  
			texturevideo=new MyTextureView(this);
			FrameLayout.LayoutParams NewParams=new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			texturevideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}
				
				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,int height) {
				}
				
				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					return false;
				}
				
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface,
						int width, int height) {
					texturevideo.setSuface(new Surface(surface));
				}
			});
			
			texturevideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					texturevideo.puaseAndStart();
				}
			});
			
		}
	}
	/**获取动作
	 * @param mlastid*/
	public void getdongzuolist(final String mlastid){
		// Requests one page of 20 tasks with the current filters. A full page keeps load-more on;
		// a shorter one turns it off, so a page of 13 tasks ends paging.
		showProgressDialog();
		TokenRequest req=new TokenRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.category=bodypart;
		req.lastid=mlastid;
		req.pagesize="20";
		req.bodyposition=bodyposition;
		req.difficulty=diffcult;
		ApiProvider.Gettypedongzuolist(req, new BaseCallback2<Job>(Job.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, Job t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				// Any browse response puts the screen back in browse mode and turns back on the
				// pull refresh that search turned off.
				issearch=false;
				lv.setPullRefreshEnable(true);

				if(t!=null&&t.error_code==null){
					browsemore=t.tasks.size()>=20;
					lv.setPullLoadEnable(browsemore);
					// A first page replaces the list and reattaches the browse adapter, since
					// search may have swapped in search_adapter; later pages are appended.
					if(mlastid.equalsIgnoreCase("")){
						adapter.freshList(t.tasks,locations);
						lv.setAdapter(adapter);
					}else{
						adapter.addList(t.tasks);
					}
					adapter.notifyDataSetChanged();
				}else if(t!=null){
					ToastInfoShort(t.error_reason);
				}
				
				// This runs only for a response without an error. The next onLoadMore continues
				// from the id stored here.
				if(t!=null&&t.error_code==null)
					lastid=t.lastid;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String msg, Throwable error) {
				// The cursor is left unchanged, so the next load-more asks for the same page
				// again.
				dismissProgressDialog();
				lv.stopLoadMore();
				lv.stopRefresh();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// A tap on the popup frame outside the list closes it.
		case R.id.chooseframe:
			if(chooseframe.getVisibility()==View.VISIBLE){
				hideChoose();
			}
			break;
		// The gray backdrop closes the panel the same way as a second bottom_rl tap or the back
		// key.
		case R.id.background_gray:
			added_task_lv.setVisibility(View.GONE);
			added_task_lv.startAnimation(in);
			findViewById(R.id.background_gray).setVisibility(View.GONE); 
			break;
		case R.id.bottom_rl:
			if(added_task_lv.getVisibility()==View.GONE){
				// Refreshed before showing so that tasks checked since the last opening appear.
				addTaskAdapter.notifyDataSetChanged();
				added_task_lv.setVisibility(View.VISIBLE);
				findViewById(R.id.background_gray).setVisibility(View.VISIBLE);  
				added_task_lv.startAnimation(out);
			}else{
				added_task_lv.setVisibility(View.GONE);
				added_task_lv.startAnimation(in);
				findViewById(R.id.background_gray).setVisibility(View.GONE);  
			}
			break;
		case R.id.addtasktv:
			// At least one task must be checked before anything is sent.
			if(checkedList.size()<=0){
				ToastInfoShort("至少要添加1个训练");
			}else{
				postAddTask();
			}
			
			break;
		// The three tabs share pfa and the popup; chooseTag records which list is loaded so the
		// item click updates the right filter.
		case R.id.left_ll:
			if(bodylist!=null){
				chooseTag="bodypart";
				pfa.setData(bodylist);
				pfa.notifyDataSetChanged();
				chooseframe.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.center_ll:
			if(this.bodypositionlist!=null){
				chooseTag="city";
				pfa.setData(bodypositionlist);
				pfa.notifyDataSetChanged();
				chooseframe.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.right_ll:
			if(diffcultlist!=null){
				chooseTag="diffcult";
				pfa.setData(diffcultlist);
				pfa.notifyDataSetChanged();
				chooseframe.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.search_iv:
			// Search mode hides the filter tabs, as search requests send no filter values.
			search_iv.setVisibility(View.GONE);
			search_cancel.setVisibility(View.VISIBLE);
			search_et.setVisibility(View.VISIBLE);
			search_et.requestFocus();
			// 显示输入法
			showInputMethod();
			choose_ll.setVisibility(View.GONE);
			break;
		case R.id.search_cancel:
			search_iv.setVisibility(View.VISIBLE);
			search_cancel.setVisibility(View.GONE);
			search_et.setVisibility(View.GONE);
			choose_ll.setVisibility(View.VISIBLE);
			// Clearing the text runs afterTextChanged, which sends nothing for blank text but
			// resets the search cursor. The browse list and its load-more state then come back
			// without a new request.
			search_et.setText("");
			closeInputMethod();
			issearch=false;
			lv.setPullRefreshEnable(true);
			lv.setPullLoadEnable(browsemore);
			lv.setAdapter(adapter);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result with no data is dropped; every other result goes to the base class.
		if (resultCode == Activity.RESULT_CANCELED && data == null) {
		} else {
			if (resultCode == 11) {
				Boolean fresh = data.getBooleanExtra("fresh", false);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void initFilter(){
		filterlistview=(ZishiyingHeightListView)findViewById(R.id.filterlistview);
		filterlistview.setOnItemClickListener(new FilterItemClick());
		chooseframe=findViewById(R.id.chooseframe);
		// Clicks on the frame go to onClick, which hides the popup.
		chooseframe.setOnClickListener(this);
	}
	private void showChoose(){
		chooseframe.setVisibility(View.VISIBLE);
	}
	private void hideChoose(){
		chooseframe.setVisibility(View.GONE);
	}
	
	/**
	 * listview	item点击事件
	 */
	private class FilterItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Reset here as well, so paging starts over even if the reload fails.
			lastid="";
			if(chooseTag.equalsIgnoreCase("city")){
				if(position<=bodypositionlist.size()){
					for(int i=0;i<bodypositionlist.size();i++){
						if(position==i){
							bodypositionlist.get(i).isChoose=true;
							// "全部" becomes an empty filter value, and the tab label falls back to
							// its default name.
							bodyposition=bodypositionlist.get(i).name.equalsIgnoreCase("全部")?"":bodypositionlist.get(i).name;
							bodypositionname.setText(bodypositionlist.get(i).name.equalsIgnoreCase("全部")?"体位":bodypositionlist.get(i).name);
							getdongzuolist("");
							hideChoose();
						}else{
							bodypositionlist.get(i).isChoose=false;
						}
					}
				}else{
					hideChoose();
				}
			}else if(chooseTag.equalsIgnoreCase("diffcult")){
				if(position<=diffcultlist.size()){
					for(int i=0;i<diffcultlist.size();i++){
						if(position==i){
							diffcultlist.get(i).isChoose=true;
							diffcult=diffcultlist.get(i).name.equalsIgnoreCase("全部")?"":diffcultlist.get(i).name;
							diffcultname.setText(diffcultlist.get(i).name.equalsIgnoreCase("全部")?"难度":diffcultlist.get(i).name);
							getdongzuolist("");
							hideChoose();
						}else{
							diffcultlist.get(i).isChoose=false;
						}
					}
				}else{
					hideChoose();
				}
					
			}else if(chooseTag.equalsIgnoreCase("bodypart")){
				if(position<=bodylist.size()){
					for(int i=0;i<bodylist.size();i++){
						if(position==i){
							bodylist.get(i).isChoose=true;
							bodypart=bodylist.get(i).name.equalsIgnoreCase("全部")?"":bodylist.get(i).name;
							bodypartname.setText(bodylist.get(i).name.equalsIgnoreCase("全部")?"部位":bodylist.get(i).name);
							getdongzuolist("");
							hideChoose();
						}else{
							bodylist.get(i).isChoose=false;
						}
					}
				}else{
					hideChoose();
				}
			
			}
		}
	}
	/**获取筛选列表信息*/
	private void getFilters(){
		// Fetches the three filter option strings, each comma-separated. Each list gets "全部"
		// first, already chosen, then one entry per non-empty piece. Example: "A,,B" splits into
		// A, "" and B and yields 全部, A, B.
		TokenRequest req=new TokenRequest();
		req.access_token=MySharedPreferences.getString("token");
		ApiProvider.Gettasktypelist(req, new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				// Fills locations for the freshList calls that come after this response.
				addtasktojobicon.getLocationOnScreen(locations);
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				if(t!=null&&t.error_code==null){
					String[] bodyposition=t.bodyposition.split(",");
					// The loop runs length+1 times: index 0 is the "全部" entry and index i takes
					// piece i-1.
					for(int i=0;i<bodyposition.length+1;i++){
						ProgramFilterInfo pi=new ProgramFilterInfo();
						if(i==0){
							pi.name="全部";
							pi.isChoose=true;
						}else
							pi.name=bodyposition[i-1];
						if(pi.name!=null&&!pi.name.equalsIgnoreCase(""))
						bodypositionlist.add(pi);
					}
					String[] diffcult=t.difficulty.split(",");
					for(int i=0;i<diffcult.length+1;i++){
						ProgramFilterInfo pi=new ProgramFilterInfo();
						if(i==0){
							pi.name="全部";
							pi.isChoose=true;
						}else
							pi.name=diffcult[i-1];
						if(pi.name!=null&&!pi.name.equalsIgnoreCase(""))
						diffcultlist.add(pi);
					}
					String[] bodys=t.bodypart.split(",");
					for(int i=0;i<bodys.length+1;i++){
						ProgramFilterInfo pi=new ProgramFilterInfo();
						if(i==0){
							pi.name="全部";
							pi.isChoose=true;
						}else
							pi.name=bodys[i-1];
						if(pi.name!=null&&!pi.name.equalsIgnoreCase(""))
						bodylist.add(pi);
					}
					// The adapter is attached only once the lists hold their options.
					filterlistview.setAdapter(pfa);
				}else if(t!=null){
					ToastInfoShort(t.error_reason);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String msg, Throwable error) {
				lv.stopLoadMore();
				lv.stopRefresh();
			}
		});
	}
	/**设置已选动作数量*/
	public void setCheckedNum(){
		// The icon is gray while nothing is checked. The count uses full-width parentheses, so 3
		// tasks show "（3）".
		if(checkedList.size()==0){
			StaticImage.disPlayDrawableBitMap(this, R.drawable.addtasktojob_grayicon, addtasktojobicon);
		}else{
			StaticImage.disPlayDrawableBitMap(this, R.drawable.addtasktojob_icon, addtasktojobicon);
		}
		added_num_tv.setText("（"+checkedList.size()+"）");
	}
	
	/**根据搜索名称搜索动作*/
	public void getSearchTask(final String lastid,String name){
		// Searches by name, 20 per page. The lastid parameter hides the browse cursor field; only
		// lastid_search is written here. issearch is set before the request, so a load-more during
		// loading stays in search mode.
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.search = name;
		reqObj.lastid = lastid;
		reqObj.pagesize = "20";
		issearch=true;
		ApiProvider.GetsearchTask(reqObj, new BaseCallback2<Job>(Job.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,Job t) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				if (t != null && t.error_code==null) {
					issearch=true; 
					// Pull refresh stays off during search, as onRefresh only reloads the browse
					// list.
					lv.setPullRefreshEnable(false);
					if (t.tasks.size() < 20) {
						lv.setPullLoadEnable(false);
					} else
						lv.setPullLoadEnable(true);
					// A first page replaces search_adapter's list and attaches it; later pages are
					// appended.
					if(lastid.equalsIgnoreCase("")){
						search_adapter.freshList(t.tasks,locations);
						lv.setAdapter(search_adapter);
					}else{
						search_adapter.addList(t.tasks);
					}
					search_adapter.notifyDataSetChanged();
					lastid_search=t.lastid;
				} else {
					dismissProgressDialog();
					if (t != null)
						ToastInfoShort(t.error_reason);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				// Unlike browsing, a failed search shows a network error message.
				ToastInfoShort("网络错误，请稍候再试！");
			}
		});
	}
	/**添加动作到训练日*/
	private void postAddTask(){
		// Run first so checktasks matches checkedList as it is now.
		getData();
		JSONObject obj=new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("jobid", jobid);
			Gson gson=new Gson();
			// Gson builds a JSON string, which is parsed into a JSONArray so "tasks" goes out as
			// an array, not a quoted string. A JSONException is only printed, and the request
			// still goes out with what obj holds.
			String str=gson.toJson(checktasks);
			JSONArray ja=new JSONArray(str);
			obj.put("tasks", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostAddTaskToJob(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,	SucessResponse t) {
				dismissProgressDialog();
				// Success needs both no error code and a response of "success"; the caller then
				// gets RESULT_OK with an empty intent.
				if(t!=null&&t.error_code==null&&t.response.equalsIgnoreCase("success")){
					Intent it=new Intent();
					setResult(RESULT_OK,it);
					finish();
				}else if(t!=null){
					ToastInfoShort(t.error_reason);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String msg, Throwable error) {
				// On failure the checked tasks are kept, so the user can submit again.
				dismissProgressDialog();
			}
		}, obj.toString());
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open checked-task panel; it only leaves the screen once the panel
		// is hidden.
		if(added_task_lv.getVisibility()==View.GONE){
			super.onBackPressed();
		}else{
			added_task_lv.setVisibility(View.GONE);
			added_task_lv.startAnimation(in);
			findViewById(R.id.background_gray).setVisibility(View.GONE); 
		}
	}
	public void getData(){
		// 重新提交时避免重复添加
		checktasks.clear();
		for(int i=0;i<checkedList.size();i++){
			Task_Addtask_info tinfo=new Task_Addtask_info();
			// idx is the 1-based position in checkedList as a string, so the third task gets "3";
			// the order of the list sets the order in the job.
			tinfo.idx=String.valueOf((i+1));
			tinfo.resttime=checkedList.get(i).resttime;
			tinfo.taskcatid=checkedList.get(i).task_categoryid;
			tinfo.trainingcnt=checkedList.get(i).trainingcnt;
			tinfo.trainingtype=checkedList.get(i).task_type;
			tinfo.name=checkedList.get(i).name;
			checktasks.add(tinfo);
		}	
	}
	/**输入法关闭*/
	public void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager)     
        getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the keyboard for the search field's window.
		imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
	}
	/**输入法打开显示*/
	public void showInputMethod(){
		InputMethodManager imm = (InputMethodManager)     
        getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called right after search_et takes focus; SHOW_FORCED opens the keyboard for it.
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
}
