/*
 * Shows a support screen with two fixed messages and a button to the feedback page. initView
 * styles the title bar, fills the adapter from initBaseData and wires the feedback and back
 * buttons. statusBarColor returns the same color as the title bar background.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.TeamMsg;
import adult.women.hookup.view.adapter.TeamMsgAdapter;
import adult.women.hookup.view.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.hyphenate.easeui.utils.SingleClickListener;

import java.util.ArrayList;

public class TeamActivity extends BaseActivity {

    /**
     * Created with null data; initView supplies the list through setList before attaching the
     * adapter.
     */
    private final TeamMsgAdapter mTeamMsgAdapter = new TeamMsgAdapter(null);

    @Override
    public void initView(Bundle savedInstanceState) {

        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        RecyclerView mTeamMsgRlv = findViewById(R.id.mTeamMsgRlv);
        TextView mFeedbackTv = findViewById(R.id.mFeedbackTv);

        mTitleBarCl.setBackgroundColor(getColor(R.color.c_f5f5f5));
        // Adds the status bar height to the existing top padding so the title content sits below
        // the status bar; left and right padding are set to zero.
        mTitleBarCl.setPadding(0,mTitleBarCl.getPaddingTop()+ BarUtils.getStatusBarHeight(),0,mTitleBarCl.getPaddingBottom());
        mTitleTv.setText(getString(R.string.support_team));

        ArrayList<TeamMsg> dataList = initBaseData();
        mTeamMsgAdapter.setList(dataList);
        mTeamMsgRlv.setAdapter(mTeamMsgAdapter);
        // Starts the list at the first message.
        mTeamMsgRlv.scrollToPosition(0);

        mFeedbackTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Intent intent = new Intent(TeamActivity.this, FeedbackActivity.class);
                // Passes the same KEY_OSS_TYPE value, 2, that UserLockedActivity sends to
                // FeedbackActivity.
                intent.putExtra("KEY_OSS_TYPE", 2);
                startActivity(intent);
            }
        });

        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int statusBarColor() {
        return getColor(R.color.c_f5f5f5);
    }

    private ArrayList<TeamMsg> initBaseData(){
        // Each message string gets the app name for both of its format arguments, so both
        // placeholders show the same name.
        TeamMsg teamMsg1 = new TeamMsg(getString(R.string.team_msg_1, AppUtils.getAppName(), AppUtils.getAppName()));
        TeamMsg teamMsg2 = new TeamMsg(getString(R.string.team_msg_2, AppUtils.getAppName(), AppUtils.getAppName()));
        ArrayList<TeamMsg> dataList = new ArrayList<>();
        dataList.add(teamMsg1);
        dataList.add(teamMsg2);
        return dataList;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_team;
    }
}
