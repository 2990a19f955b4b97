/*
 * Feeds the home screen list with several kinds of rows, built from a program list, a
 * popular-program list, a special-jobs flag and a public-welfare activity record (w4y). getCount
 * and getItemViewType work out the same row order from those sources: program rows first (one
 * program each, or two per row in promotion mode), then one special-jobs row, then the popular
 * rows, then one w4y row when it has a poster URL. getView sends each position to a builder for
 * its type, which inflates or reuses a layout through a view holder and fills it. The adapter is
 * its own click listener: onClick switches on the clicked view's id and reads the tag set during
 * binding to pick a program and open the matching screen.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.DailyJobDetail;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramHub;
import com.valranor.program.activity.ProgramsPromotions;
import com.valranor.program.activity.SpecilProgramlist;
import com.valranor.program.response.Job;
import com.valranor.program.response.Program;
import com.valranor.program.response.W4yInfoResponse;
import com.valranor.program.view.PromotionImage;

import java.util.ArrayList;
import java.util.List;

public class HomeProgramAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Holder fields are overwritten each time a row of their type is bound, so each one refers to
	 * the most recently bound row, not to a particular position.
	 */
	private ViewHolderSpecialJob holders = null;
	private final ViewHolderPromotion holderp=null;
    /**
     * onClick uses this holder's coach icon to handle coach-icon taps for any row; the position
     * itself comes from the tapped view's tag.
     */
    private ViewHolder holder = null;
    private ViewHolder2 holder2 = null;//热门项目
    private ViewHolder1 holder1 = null;
    private ViewHolder_empty viewHolder_empty = null;
    /**
     * Starts as an empty list. The two-argument constructor and setProgramList store the caller's
     * list object itself, so removals and additions made here change that caller's list too.
     */
    private List<Program> mProgramList = new ArrayList<Program>();
    private Program mProgram;
    private   W4yInfoResponse w4y;
    private List<Program> mHitsProgramList;
    private final ImageManager mImgManager;
    private final BaseActivity mActivity;
    
    /**
     * Row types must stay within 0..4 because getViewTypeCount reports 5, and Android uses these
     * values as indexes into its pools of reusable views.
     */
    private final int TYPE_MYPROGRAM = 0;
    private final int TYPE_HITSPROGRAM = 1;
    private final int TYPE_W4Y = 2;
    private final int TYPE_PROMOTION = 3;
    private final int TYPE_SPECIALJOB = 4;
    /**
     * When true, program rows hold two programs each and are built by getViewTypeHits instead of
     * getViewTypeMyprogram.
     */
    private boolean isPromotion = false;
    /**
     * Records only whether a non-null special-job list was given; the jobs themselves are not
     * kept.
     */
    private boolean haveSpecialJob = false;

    /**
     * Read while a program row is inflated or bound. It hides the row-0 header, and it hides the
     * promotion image only on newly inflated views, so reused views keep the state they were
     * created with.
     */
    private boolean hide = false;
    
    public HomeProgramAdapter(BaseActivity context) {
        mActivity = context;
        mImgManager = new ImageManager(mActivity.getApplicationContext());

    }

    public HomeProgramAdapter(List<Program> programList, BaseActivity activity) {
        this.mProgramList = programList;
        this.mActivity = activity;
        mImgManager = new ImageManager(mActivity.getApplicationContext());
    }
    public void setpromotion(boolean ispromotion){
    	this.isPromotion=ispromotion;
    }
    /**
     * Takes an index into the program list and redraws at once; an index out of range throws
     * IndexOutOfBoundsException from List.remove.
     */
    public void remove(int position){
    	if(this.mProgramList!=null){
    		this.mProgramList.remove(position);
    		this.notifyDataSetChanged();
    	}
    }
    
    /**
     * 主页不显示某些东西
     * @param hide
     */
    public void setHideAlertBnt(boolean hide){
        this.hide = hide;
    }
    
    /**
     * The list must not be null, because its size is logged immediately. Its items are later
     * counted in pairs, one row per pair.
     */
    public void setHitsPrograms(List<Program> list){
    	this.mHitsProgramList = list;
    	Log.e("tagsize", "size="+mHitsProgramList.size());
    	this.notifyDataSetChanged();
    }
    
    public void setW4yInfo(W4yInfoResponse w4y){
    	this.w4y=w4y;
    	this.notifyDataSetChanged();
    }
    /**
     * An empty list still counts as having special jobs; only null removes that row.
     */
    public void setSpecialJobs(List<Job> specialjobs){
    	this.haveSpecialJob = (specialjobs!=null);
    	this.notifyDataSetChanged();
    }

    
    @Override
    public int getCount() {
    	// Example: 5 programs with promotion on give p=3, and 3 popular items give h=2. With
    	// special jobs and a w4y poster, the count is 3+2+1+1=7.
    	int p=mProgramList==null?0:mProgramList.size();
    	int h=mHitsProgramList==null?0:mHitsProgramList.size();
    	// Rounds up so an odd count still gets a final half-filled row: 3 items become 2 rows.
    	h = h%2 == 0?h/2:h/2+1;
    	if(isPromotion){
    		// (p+1)/2 is the integer ceiling of p/2, since each promotion row holds two programs.
    		p=(p+1)/2;
    	}
    	int cnt = p+h;
    	// The w4y row is counted only when its poster URL is non-null and non-empty.
    	// getItemViewType does not repeat this check, so it depends on this count to keep position
    	// p+h+s out of range when there is no poster.
    	if(w4y!=null&& w4y.posterurl!=null && !w4y.posterurl.equals(""))
    		cnt++;
    	if(haveSpecialJob)
    		cnt++;
        return  cnt;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Neither addList nor freshList calls notifyDataSetChanged; callers must call it themselves
     * for the list to redraw.
     */
    public void addList(List<Program> its) {
        this.mProgramList.addAll(its);
    }

    /**
     * Clears and refills the same list object in place. Passing the adapter's own list would empty
     * it before the copy.
     */
    public void freshList(List<Program> its) {
        this.mProgramList.clear();
        this.mProgramList.addAll(its);
    }

    @Override
    public int getViewTypeCount() {
    	return 5;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Must match getCount's arithmetic exactly. In the getCount example (p=3, s=1, h=2),
    	// positions 0-2 are promotion rows, 3 is the special-job row, 4-5 are popular rows and 6
    	// is the w4y row.
    	int p = mProgramList==null?0:mProgramList.size();
    	int h = mHitsProgramList==null?0:mHitsProgramList.size();
    	int s = haveSpecialJob?1:0;
    	h = h%2 == 0?h/2:h/2+1;
    	// Any position before p keeps this default, which becomes TYPE_PROMOTION in promotion
    	// mode.
    	int type=TYPE_MYPROGRAM;
    	if(isPromotion){
    		type=TYPE_PROMOTION;
    		p=(p+1)/2;
    	}
    	// The special-job row sits right after the program rows, so the popular and w4y positions
    	// are shifted by s.
    	if(position==p&&haveSpecialJob){
    		type=TYPE_SPECIALJOB;
    	}else if(position>=p+s&&position<(p+h+s)){
    		type=TYPE_HITSPROGRAM;
    	}else if(position==p+h+s){
    		type=TYPE_W4Y;
    	}
    	return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	View pview = null;
    	// Android hands back a reused convertView only for the same type, because getItemViewType
    	// and getViewTypeCount are overridden; each builder can therefore cast its own holder from
    	// the tag.
    	int type = getItemViewType(position);
    	switch(type){
    	case TYPE_MYPROGRAM:
    		pview = getViewTypeMyprogram(position,convertView,parent);
    		break;
    	case TYPE_HITSPROGRAM:
    	    // Popular-program rows are built with the empty layout and carry no data.
    	    pview = getViewTypeEmpty(position,convertView);
    		break;
    	case TYPE_W4Y:
    		pview = getViewTypeW4Y(position,convertView,parent);
    		break;
    	case TYPE_PROMOTION:
    		// Promotion rows lay out the program list itself, two programs per row.
    		pview = getViewTypeHits(position,convertView,parent,mProgramList);
    		break;
    	case TYPE_SPECIALJOB:
    		pview = getViewTypeSpecialjobs(position,convertView,parent);
    		break;
    	}
    	
        return pview;
    }
    
    /**
     * Binds one row of two cards from pList. The left card shows item position*2 and the right
     * card shows item position*2+1, so row 2 shows items 4 and 5.
     */
    private View getViewTypeHits(int position,View convertView,ViewGroup parent,List<Program> pList){
    	View v = convertView;
        if (v == null) {
            // The holder is stored as the view's tag so reused rows skip the findViewById lookups.
            v = LayoutInflater.from(mActivity).inflate(
                    R.layout.homeprogram_hits_item, null);
            holder2 = new ViewHolder2();
            holder2.hhi_bottom = 		v.findViewById(R.id.hhi_bottom);
            holder2.hhi_lin1 = 		v.findViewById(R.id.hhi_lin1);

            holder2.hhi_lin2 = 	 	v.findViewById(R.id.hhi_lin2);
            holder2.hhi_info1 =		(TextView) v.findViewById(R.id.hhi_info1);
            holder2.hhi_info2 =		(TextView) v.findViewById(R.id.hhi_info2);
            holder2.hhi_pname1 =	(TextView) v.findViewById(R.id.hhi_pname1);
            holder2.hhi_pname2 =	(TextView) v.findViewById(R.id.hhi_pname2);
            holder2.hhi_img1 =		(ImageView) v.findViewById(R.id.hhi_img1);
            holder2.hhi_img2 =		(ImageView) v.findViewById(R.id.hhi_img2);;
            holder2.hhi_target1 =	(TextView)  v.findViewById(R.id.hhi_target1);
            holder2.hhi_target2 =	(TextView)  v.findViewById(R.id.hhi_target2);;
            holder2.hhi_top_tv = 	(TextView)  v.findViewById(R.id.hhi_top_tv);
            v.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) v.getTag();
        }
        // Only the first row shows the recommendation header; the else branch resets reused views
        // that had it shown.
        if(position==0){
        	 holder2.hhi_top_tv.setVisibility(View.VISIBLE);
        	 holder2.hhi_top_tv.setText("呼啦圈为你推荐以下训练任务");
        }else{
            holder2.hhi_top_tv.setVisibility(View.GONE);
        }
        // (size+1)/2-1 is the last row of pairs. With 5 programs the rows are 0-2, so the footer
        // shows on row 2 only.
        if(position == ((pList.size()+1)/2-1)){
        	holder2.hhi_bottom.setVisibility(View.VISIBLE);
        }else{
        	holder2.hhi_bottom.setVisibility(View.GONE);
        }
        // Each image takes half the screen width after a 9dp gutter, with a 4:3 shape. With a 27px
        // gutter on a 1080px screen, that gives (1080-27)/2=526 wide and 526*3/4=394 high.
        int imgW = (ValranorApplication.screenW - DensityUtil.dip2px(mActivity, 9))/2;
        int imgH = imgW * 3/4;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(imgW, imgH);
        holder2.hhi_img1.setLayoutParams(llp);
        holder2.hhi_img2.setLayoutParams(llp);
        
        ValranorApplication.bu.display(holder2.hhi_img1,pList.get(position*2).poster_url);//显示图片
        holder2.hhi_pname1.setText(pList.get(position*2).name);
        
        // difficulty is boxed as a Float and cut to an int with intValue (2.7 becomes 2) before
        // getDiffStr turns it into text; the purpose text follows it.
        holder2.hhi_target1.setText(StringUtil.getDiffStr(Float.valueOf(pList.get(position*2).difficulty).intValue())+"  "+pList.get(position*2).purpose);//难度+训练目标
        
        holder2.hhi_info1.setText("全程"+pList.get(position*2).job_count+"天    "+pList.get(position*2).user_heat+"人参加");
        holder2.hhi_lin1.setOnClickListener(this);
        // The tag holds the program's index in the list so onClick can find it. It is reset on
        // every bind because views are reused.
        holder2.hhi_lin1.setTag(position*2);
        // With an odd count, the last row has no right-hand item. Its views are hidden with
        // INVISIBLE, so they still take space and the left card stays half width. Its click
        // listener is removed so an old tag cannot open a program.
        if(position*2+1>=pList.size()){
        	holder2.hhi_target2.setVisibility(View.INVISIBLE);
        	holder2.hhi_img2.setVisibility(View.INVISIBLE);
            holder2.hhi_pname2.setVisibility(View.INVISIBLE);
            holder2.hhi_info2.setVisibility(View.INVISIBLE);
            holder2.hhi_lin2.setOnClickListener(null);
        }
        else{
        	holder2.hhi_target2.setVisibility(View.VISIBLE);
        	holder2.hhi_pname2.setVisibility(View.VISIBLE);
            holder2.hhi_img2.setVisibility(View.VISIBLE);
            holder2.hhi_info2.setVisibility(View.VISIBLE);
            holder2.hhi_lin2.setOnClickListener(this);
            holder2.hhi_lin2.setTag(position*2+1);
            ValranorApplication.bu.display(holder2.hhi_img2,pList.get(position*2+1).poster_url);
            holder2.hhi_pname2.setText(pList.get(position*2+1).name);
            
           holder2.hhi_target2.setText(StringUtil.getDiffStr(Float.valueOf(pList.get(position*2+1).difficulty).intValue())+"  "+pList.get(position*2+1).purpose);//难度+训练目标
            
           holder2.hhi_info2.setText("全程"+pList.get(position*2+1).job_count+"天    "+pList.get(position*2+1).user_heat+"人参加");
        }
        return v;
    }
  
    /**
     * Returns a blank row; the holder has no fields and only marks that the view was already
     * inflated.
     */
    private View getViewTypeEmpty(int position, View convertView){
    	View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mActivity).inflate(
                    R.layout.empty, null);
            viewHolder_empty = new ViewHolder_empty();
            v.setTag(viewHolder_empty);
        } else {
            viewHolder_empty = (ViewHolder_empty) v.getTag();
        }
        
        return v;
    }
    /**
     * Wires only the two entry buttons. The grid view is looked up but not filled in this method.
     */
    private View getViewTypeSpecialjobs(int position, View convertView, ViewGroup parent){
    	View v = convertView;
        if (v == null) {
             v = LayoutInflater.from(mActivity).inflate(
                    R.layout.specialjobs, null);
            holders = new ViewHolderSpecialJob();
            holders.sj_special_jobs=(GridView) v.findViewById(R.id.sj_special_jobs);
            holders.sj_Specialsport=(LinearLayout) v.findViewById(R.id.sj_dailysport);
            holders.sj_morprogramll=(LinearLayout) v.findViewById(R.id.sj_morprogramll);
            v.setTag(holders);
        }else {
            holders = (ViewHolderSpecialJob) v.getTag();
        }
        holders.sj_Specialsport.setOnClickListener(this);
        holders.sj_morprogramll.setOnClickListener(this);
        return v;
    }
    
    /**
     * Reads w4y directly. It is reached only at the w4y position, which getCount allows only when
     * w4y and its poster URL are set.
     */
    private View getViewTypeW4Y(int position, View convertView, ViewGroup parent){
	    View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mActivity).inflate(
                    R.layout.homeprogram_itemtop, null);
            holder1 = new ViewHolder1();
            holder1.hhi_text = (TextView)v.findViewById(R.id.hhi_text);
            holder1.hi_w4yicon = (ImageView)v.findViewById(R.id.hi_w4yicon);
            holder1.title = (TextView)v.findViewById(R.id.title);
            holder1.num = (TextView)v.findViewById(R.id.num);
            holder1.des = (TextView)v.findViewById(R.id.des);
            holder1.w4yrl = (RelativeLayout)v.findViewById(R.id.w4yrl);
            v.setTag(holder1);
           
        } else {
            holder1 = (ViewHolder1) v.getTag();
    
        }
        
        holder1.hhi_text.setText("公益活动");
        holder1.title.setText(w4y.title);
        holder1.num.setText(w4y.joinedcnt+"人参加");
        holder1.des.setText(w4y.content);
        ValranorApplication.bu.display(holder1.hi_w4yicon, w4y.posterurl);
        holder1.w4yrl.setOnClickListener(this);
       
        
        return v;
    }
    /**
     * Binds one program per row. The position is used directly as the program index, which works
     * because program rows come first.
     */
    private View getViewTypeMyprogram(int position, View convertView, ViewGroup parent){
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mActivity).inflate(
                    R.layout.program_new, null);
            holder = new ViewHolder();
            holder.pn_top_tv  =(TextView) 		v.findViewById(R.id.pn_top_tv);
            holder.p_promotion = (PromotionImage) v.findViewById(R.id.p_promotion);
            holder.pn_programdiffcult = (TextView) v.findViewById(R.id.pn_programdiffcult); //项目难度
            if(hide){
                holder.p_promotion.setVisibility(View.GONE);
            }
            holder.pn_programname = (TextView) 	v.findViewById(R.id.pn_programname);
            holder.pn_programinfo = (TextView) 	v.findViewById(R.id.pn_programinfo);
            holder.pn_bg = (ImageView) 			v.findViewById(R.id.pn_bg);
            holder.pn_coachicon = (CircularImage) v.findViewById(R.id.pn_coachicon);
            holder.pn_coachicon.showVtag(true);
            holder.pn_cocahname = (TextView) 	v.findViewById(R.id.pn_cocahname);
            holder.pn_cocahinfo = (TextView) 	v.findViewById(R.id.pn_cocahinfo);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // mProgram is overwritten for each bound row and only matters during this call.
        mProgram = mProgramList.get(position);
        
        if(position==0&&  !hide){
        	holder.pn_top_tv.setVisibility(View.VISIBLE);
        	holder.pn_top_tv.setText("我的训练计划");
        }else{
        	holder.pn_top_tv.setVisibility(View.GONE);
        }
        
        holder.p_promotion.setOnClickListener(this);
        holder.p_promotion.setTag(position);
        // Only row 0's promotion image receives the activity through setActivity.
        if(position==0){
        	holder.p_promotion.setActivity(mActivity, position);
        }
        holder.pn_programdiffcult.setText(StringUtil.getDiffStr(Float.valueOf(mProgram.difficulty).intValue())+" "+mProgram.purpose);

        holder.pn_programname.setText(mProgram.name);
        // done_jobs is a string parsed by StringUtil. Zero shows "not started"; any other value
        // shows days trained and total days.
        int done_jobs_int =StringUtil.getIntFromString(mProgram.done_jobs);
        if(0 == done_jobs_int){
        	holder.pn_programinfo.setText("尚未开始训练");
        }else{
        	holder.pn_programinfo.setText("已训练"+mProgram.done_jobs+"天，全程"+ mProgram.job_count+"天");
        }
        holder.pn_cocahname.setText(mProgram.trainer.username);
        holder.pn_cocahinfo.setText(mProgram.trainer.verifiedinfo);
        mImgManager.displayImage_header_image(mProgram.poster_url, holder.pn_bg);
        // The tag lets onClick find this row's trainer.
        holder.pn_coachicon.setTag(position);
        holder.pn_coachicon.setOnClickListener(this);
        mImgManager.displayImage_header_image(mProgram.trainer.avatar_url, holder.pn_coachicon);
        return v;
    }
    

    private class ViewHolder {
        public TextView pn_programname;
        public TextView pn_programinfo;
        public TextView pn_programdiffcult;  //项目难度
        public CircularImage pn_coachicon;
        public TextView pn_cocahname;
        public TextView pn_cocahinfo;
        public TextView pn_top_tv;
        public ImageView pn_bg;
        public PromotionImage p_promotion;
        
    }
    private class ViewHolderSpecialJob{
    	public GridView sj_special_jobs;
    	public LinearLayout sj_Specialsport; //特殊训练
    	public LinearLayout sj_morprogramll;//添加更多训练计划
    }
    
    private class ViewHolder1 {
        public TextView hhi_text;
        public ImageView hi_w4yicon;
        public TextView title;
        public TextView num;
        public TextView des;
        public RelativeLayout w4yrl;
        
    }
    
    private  class ViewHolderPromotion {//推荐教练活动
        public CircularImage tji_coachicon;
        public TextView tji_name;	
        public ImageView tji_icon;
        public TextView tji_coachname;
        public TextView tji_coachclub;//俱乐部
        public TextView tji_cnt;
    }
    
    private class ViewHolder2 {//热门项目
        public View hhi_bottom;
        public ImageView hhi_img1;
        public ImageView hhi_img2;
        public TextView hhi_pname1;
        public TextView hhi_pname2;
        public TextView hhi_info1;
        public TextView hhi_info2;
        public TextView hhi_target1;
        public TextView hhi_target2;
        public View hhi_lin1;
        public View hhi_lin2;
        
        public TextView hhi_top_tv;
        
    }
    private class ViewHolder_empty {
       
        
    }
    /**
     * A null list is ignored and the current list is kept; no redraw is requested.
     */
    public void setProgramList(List<Program> programList) {
        if (programList != null) {
            this.mProgramList = programList;
        }
    }
    
    @Override
    public void onClick(View v) {
    	Intent it = new Intent();
    	switch (v.getId()) {
		case R.id.tji_coachicon:
			  int po = (Integer) v.getTag();
	          // Both coach-icon cases call click on the last bound program holder's icon. They
	          // pass the trainer's user id and id type from the tapped row's index; the holder
	          // only supplies the click behaviour.
	          holder.pn_coachicon.click("", mProgramList.get(po).trainer.userid,mProgramList.get(po).trainer.idtype);
			break;
		case R.id.pn_coachicon:
			 int poc = (Integer) v.getTag();
	          holder.pn_coachicon.click("", mProgramList.get(poc).trainer.userid,mProgramList.get(poc).trainer.idtype);
			break;
		case R.id.hhi_lin1:
		case R.id.hhi_lin2:
			// The tag is an index into mProgramList, which matches because the cards were built
			// from that same list.
			int index = (Integer)v.getTag();
			it.setClass(mActivity, ProgramDetail.class);
			it.putExtra("program", mProgramList.get(index));
			// Request code 0 lets the host activity receive a result when the detail screen
			// closes.
			mActivity.startActivityForResult(it,0);
			  break;
		case R.id.sj_dailysport:
			Intent specilit=new Intent(mActivity, SpecilProgramlist.class);
			mActivity.startActivity(specilit);
			break;
		case R.id.w4yrl://win4you入口
			gotow4y();
			break;
		case R.id.p_promotion://教练推荐图片
            int indexp = (Integer)v.getTag();
            gotoPromotion(indexp);
            break;
		case R.id.sj_morprogramll://更多运动计划
            Intent intentAdd = new Intent();
            intentAdd.setClass(mActivity, ProgramHub.class);
            mActivity.startActivity(intentAdd);
            break;
		
		default:
			break;
		}
    }
    
    /**
     * po is a program-list index taken from the promotion image's tag.
     */
    private void gotoPromotion(int po){
        Intent intent = new Intent();
        intent.setClass(mActivity, ProgramsPromotions.class);
        intent.putExtra("program", mProgramList.get(po));
        mActivity.startActivity(intent);  
    }
    private void gotow4y(){
    	// Either the server's join flag or the locally saved joinw4y flag counts as joined. The
    	// saved program name is cleared before the daily job screen opens; otherwise the detail
    	// page opens with iswin4youth set.
    	if (w4y.win4youth_join||MySharedPreferences.getBoolean("joinw4y")) {//已经报名
    		 Intent intent = new Intent();
    		 MySharedPreferences.putString("programname","");
             intent.setClass(mActivity, DailyJobDetail.class);
              intent.putExtra("w4yresponse",w4y);  
             mActivity.startActivity(intent);
		}else{//未报名，进入win4you活动详情
			Intent it_win4 = new Intent(mActivity,FaqDetail.class);
			it_win4.putExtra("iswin4youth", true);
			it_win4.putExtra("w4yresponse",w4y);  
			Log.e("kkkkk", w4y.ackurl);
			mActivity.startActivity(it_win4);
		}
    }
}
