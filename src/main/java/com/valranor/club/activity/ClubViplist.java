/*
 * Shows a club's member roster as a paged list with pull-to-refresh, load-more and a gender filter
 * chosen from a bottom popup. onCreate reads the club id from the intent, builds the views, then
 * the popup, then the click handlers, and loads the first page for everyone. getClubViplist sends
 * the token, club id, cursor, a page size of 20 and the gender code, and on success either
 * replaces or extends the adapter's list and stores the returned cursors. The filter buttons,
 * refresh and load-more all call it and share the cursor fields and Mgender, so later pages keep
 * the current filter.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.Vip_name_listAdapter;
import com.valranor.club.response.VipuserlistRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.request.TokenRequest;

import java.util.List;

import org.apache.http.Header;

public class ClubViplist extends BaseActivity {
    private Button back;
    private XListView lv;
    private TextView message_title;
    private String clubid;
    private List<Parcelable> list;
    private Vip_name_listAdapter ada;
    //弹出
    private TextView shaixuan;
    private PopupWindow pop;
    private RelativeLayout parent_ll;
    private Bitmap scan_bt;
    private Bitmap bd_bt;
    private Button onlyboy, onlygirl, allpeople;
    private Button cancel;// 取消按钮
    /**
     * Gender code sent with every request: "1" from the male button, "2" from the female button,
     * "3" from the all button.
     */
    private String Mgender;
    
    private LayoutInflater flater;
    private View view;
    private View background_gray;
    /**
     * Paging cursor from the last successful response; an empty string makes the next request a
     * first page that replaces the list.
     */
    private String lastid_g = "";
    private String sinceid_g = "";

    private String ownerid;
    private Animation animation = null;
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_withtabbar);
        // Starts at "3", the code the all button sends, so the first load is unfiltered.
        Mgender="3";
        clubid = getIntent().getStringExtra("clubid");

        // Order matters: initView inflates the popup content and finds its buttons,
        // initChooseTermPop wraps that view in the popup, and initClick then needs both.
        initView();
        initChooseTermPop();
        initClick();
        getClubViplist(lastid_g,sinceid_g,Mgender);

        lv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh passes empty ids so the response replaces the list, and re-enables
                // load-more because a short page may have turned it off.
                lastid_g = "";
                lv.setPullLoadEnable(true);
                getClubViplist("","",Mgender);
            }

            @Override
            public void onLoadMore() {
                 // Passes the stored cursor; a non-empty lastid makes the result append rather
                 // than replace.
                 getClubViplist(lastid_g,sinceid_g,Mgender);
            }
        });
    }

    public void initClick(){

        onlyboy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen filter is shown in the theme yellow and the other two are reset to
                // black.
                onlyboy.setTextColor(getResources().getColor(R.color.valranor_yellow));
                onlygirl.setTextColor(Color.parseColor("#000000"));
                allpeople.setTextColor(Color.parseColor("#000000"));

                // Filtering restarts paging from the first page. Mgender is stored after the call,
                // which uses the literal code, so later refresh and load-more keep the male
                // filter.
                lastid_g = "";
                lv.setPullLoadEnable(true);
                getClubViplist("","","1");
                Mgender="1";
                pop.dismiss();

            }
        });

        onlygirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onlyboy.setTextColor(Color.parseColor("#000000"));
                onlygirl.setTextColor(getResources().getColor(R.color.valranor_yellow));
                allpeople.setTextColor(Color.parseColor("#000000"));

                // Same reset as the male filter, with code "2".
                lastid_g = "";
                lv.setPullLoadEnable(true);
                getClubViplist("","","2");
                Mgender="2";
                pop.dismiss();

            }
        });

        allpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onlyboy.setTextColor(Color.parseColor("#000000"));
                onlygirl.setTextColor(Color.parseColor("#000000"));
                allpeople.setTextColor(getResources().getColor(R.color.valranor_yellow));

                // Same reset with code "3", returning to the unfiltered list.
                lastid_g = "";
                lv.setPullLoadEnable(true);
                getClubViplist("","","3");
                Mgender="3";
                pop.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });



        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animation != null) {
                    animation.cancel();
                }
                pop.setAnimationStyle(R.style.PopupwindowAnimation);
                // The popup appears at the bottom of the root layout while the gray overlay fades
                // in from 0.1 to full opacity over 200 ms.
                pop.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);

                Animation animation_alpha = new AlphaAnimation(0.1f, 1.0f);
                animation_alpha.setDuration(200);
                background_gray.startAnimation(animation_alpha);
                background_gray.setVisibility(View.VISIBLE);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initChooseTermPop() {
        // Uses the view inflated in initView, so this must run after it; it spans the screen width
        // and wraps its content height.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        pop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bantouming));
        // With a background drawable set, outside touches and focus let a tap outside or the back
        // key close the popup, and every close runs the fade-out below.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Mirrors the opening fade, 1.0 down to 0.1 over 200 ms, then hides the overlay.
                Animation animation_alpha = new AlphaAnimation(1.0f,
                        0.1f);
                animation_alpha.setDuration(200);
                background_gray.startAnimation(animation_alpha);
                background_gray.setVisibility(View.GONE);
            }
        });

    }

    public void initView() {
        back = (Button) findViewById(R.id.back);
        lv = (XListView) findViewById(R.id.list_lv);
        message_title = (TextView) findViewById(R.id.title);
        shaixuan = (TextView) findViewById(R.id.shaixuan);
        parent_ll = (RelativeLayout) findViewById(R.id.parent_rl);
        background_gray=findViewById(R.id.background_gray);

        message_title.setText("会员花名册");

        flater = LayoutInflater.from(this);
        // Inflated without a parent because the PopupWindow hosts it. Its first two buttons are
        // relabelled here as the male and female filters.
        view = flater.inflate(R.layout.chooseheader, null);
        onlyboy = (Button) view.findViewById(R.id.photograph);
        onlygirl = (Button) view.findViewById(R.id.album);
        allpeople=(Button) view.findViewById(R.id.allpeople);
        cancel = (Button) view.findViewById(R.id.cancle);
        // The all button is made visible here; the filter trigger is made visible further down.
        allpeople.setVisibility(View.VISIBLE);

        onlyboy.setText("只看男");
        onlygirl.setText("只看女");
        shaixuan.setVisibility(View.VISIBLE);

        ada = new Vip_name_listAdapter(this);
        // Load-more starts enabled and is turned off only when a page comes back short.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);// 是否有刷新加载
        lv.setAdapter(ada);

    }

    /**
     * 会员花名册列表
     */
    public void getClubViplist(final String lastid,final String sinceid,String gender) {
        // A progress dialog is shown for every request, and both callbacks dismiss it.
        ClubViplist.this.showProgressDialog();

        TokenRequest reqObj = new TokenRequest();
        reqObj.access_token = MySharedPreferences.getString("token");
        reqObj.clubid = clubid;
        reqObj.lastid = lastid;
        // Must match the 20 checked in the success branch. For example, a page of 13 users
        // disables load-more, while exactly 20 leaves it on even if no more exist.
        reqObj.pagesize = "20";
        reqObj.gender=gender;
        ApiProvider.Club_vip_list(reqObj,new BaseCallback2<VipuserlistRespone>(VipuserlistRespone.class) {
                    @Override
                    public void onSuccessful(int statusCode, Header[] headers,
                                             VipuserlistRespone result) {
                        ClubViplist.this.dismissProgressDialog();
                        lv.stopRefresh();
                        lv.stopLoadMore();
                        ClubViplist.this.dismissProgressDialog();
                        // A missing error_code means success; an error response only shows its
                        // reason, and a null result just stops the spinners.
                        if (result != null && result.error_code == null) {

                            if(result.users.size()<20){
                                lv.setPullLoadEnable(false);
                            }

                            // Uses the lastid argument, not the field. An empty value (first load,
                            // refresh or a new filter) calls freshList, and any other value calls
                            // addList.
                            if(!lastid.equalsIgnoreCase("")){
                                ada.addList(result.users);
                            }else{ada.freshList(result.users);}

                            ada.notifyDataSetChanged();
                            // The cursors are saved only on success, so the next onLoadMore
                            // continues from this page.
                            lastid_g = result.lastid;
                            sinceid_g = result.sinceid;

                        } else if (result != null) {
                           ToastInfoShort(result.error_reason);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String msg, Throwable error) {
                        // On a network failure the list and cursors are left unchanged, so
                        // load-more asks for the same page again.
                        ClubViplist.this.dismissProgressDialog();
                        lv.stopRefresh();
                        lv.stopLoadMore();
                        ToastInfoShort(getString(R.string.networkiswrong));
                    }
                });
    }

    @Override
    public void start(Activity ac) {
        // Hands this activity to BaseActivity's superStart.
        super.superStart(this);
    }

    @Override
    public void finish(Activity ac) {
        // Hands this activity to BaseActivity's superFinish.
        super.superFinish(this);
    }

}
