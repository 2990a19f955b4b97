/*
 * A clickable text span for a user or timeline task, coloured from StringUtil.mcolor, that opens a
 * program, user or coach page when tapped.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.timeline.activity.CoachDatas;
import com.valranor.timeline.activity.UserDatas;
import com.valranor.timeline.response.TimelineTask;

class MClickableSpan extends ClickableSpan {
    User user;
    TimelineTask task;
    Context context;
    public MClickableSpan(User user, TimelineTask task, Context context) {
        this.user = user;
        this.task = task;
        this.context = context;
    }
    /**
     * No super call, so only the colour is set and ClickableSpan's default underline is not
     * applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // A StringUtil.mcolor of 0 means no colour is set, so the theme blue is used; otherwise it
        // is a colour resource id.
        if(StringUtil.mcolor == 0){
            ds.setColor(context.getResources().getColor(R.color.valranor_blue));
        } else {
            ds.setColor(context.getResources().getColor(StringUtil.mcolor));
        }

    }

    @Override
    public void onClick(View widget) {
        // A non-null task wins and opens the program; otherwise user must be set, and idtype "1"
        // opens CoachDatas under "userid", any other UserDatas under "followid".
        if(task != null) {
            Intent intent = new Intent(context, ProgramDetail.class);
            intent.putExtra("programid", task.programid);
            context.startActivity(intent);
        } else if(!user.idtype.equalsIgnoreCase("1")){
            Intent intent = new Intent(context, UserDatas.class);
            intent.putExtra("followid", user.userid);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CoachDatas.class);
            intent.putExtra("userid", user.userid);
            context.startActivity(intent);
        }
    }
}
