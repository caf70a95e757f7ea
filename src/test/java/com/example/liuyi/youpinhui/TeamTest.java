package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.calridex.com.myteam.FirstGrade;
import org.calridex.com.myteam.SyYongHu;
import org.calridex.com.myteam.TeamInfo;
import org.calridex.com.myteam.TeamMember;
import org.calridex.com.myteam.TeamShouYi;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The distributor's team, its members and its income. */
public class TeamTest extends AppTest {

    /** Logs in as the distributor 0003 and opens My team from the distributor page. */
    private static FirstGrade myTeam() {
        MainActivity main = logIn("13800000002", "123456");
        main.findViewById(R.id.rtn_myself).performClick();
        main.findViewById(R.id.jinxiao_xin_tuandui).performClick();
        return next(main, FirstGrade.class);
    }

    private static TeamShouYi income() {
        FirstGrade team = myTeam();
        team.findViewById(R.id.fg_tmDetail).performClick();
        TeamShouYi shouYi = next(team, TeamShouYi.class);
        waitText(shouYi.findViewById(R.id.tsy_zongsy), "275.75");
        return shouYi;
    }

    /** Picks a date in the DatePickerDialog that a tap on the view opens. */
    private static void pickDate(TeamShouYi shouYi, int id, int year, int month, int day) {
        shouYi.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView details(TeamShouYi shouYi, int rows) {
        shouYi.findViewById(R.id.syz_chadetail).performClick();
        ListView lv = shouYi.findViewById(R.id.sy_detail_lv);
        waitUntil(() -> rows(lv) == rows);
        return lv;
    }

    @Test
    public void myTeamListsTheMembers() {
        FirstGrade team = myTeam();
        team.findViewById(R.id.fg_tmember).performClick();
        TeamMember members = next(team, TeamMember.class);
        ListView lv = members.findViewById(R.id.tm_list);
        waitUntil(() -> lv.getChildCount() == 3);
        assertEquals("张小红", text(lv.getChildAt(0), R.id.tm_name));
        assertEquals("13800000003", text(lv.getChildAt(1), R.id.tm_phone));
    }

    @Test
    public void teamIncomeFiltersPagesAndOpensARow() {
        TeamShouYi shouYi = income();
        // product 山茶油 (second in the drop-down) between 2017-3-1 and 2017-3-31: records 1 and 2
        shouYi.findViewById(R.id.tsy_downlist).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pickDate(shouYi, R.id.tsy_begin_date, 2017, 3, 1);
        pickDate(shouYi, R.id.tsy_end_date, 2017, 3, 31);
        assertEquals("2017-3-1", text(shouYi.getWindow().getDecorView(), R.id.tsy_begin_date));
        shouYi.findViewById(R.id.tsy_chakan).performClick();
        waitText(shouYi.findViewById(R.id.tsy_zongsy), "126.00");

        // the details of those dates: 6 records, 5 on the first page, 1 on the second
        ListView lv = details(shouYi, 5);
        assertEquals("01", text(lv.getChildAt(0), R.id.sy_chenyuan_real));
        assertEquals("东北黑木耳 250g", text(lv.getChildAt(0), R.id.sy_shangpin_real));
        assertEquals("2017-03-06", text(lv.getChildAt(0), R.id.sy_shijian_real));
        // after page 2, back to the total: a new details query starts again at page 1
        shouYi.findViewById(R.id.sy_detail_next).performClick();
        waitUntil(() -> "2017-03-01".equals(text(lv.getChildAt(0), R.id.sy_shijian_real)));
        shouYi.findViewById(R.id.tsy_chakan).performClick();
        details(shouYi, 5);
        // scrolled down to the last row (2017-03-02, 山茶油 of 陈志强), that row opens its own record
        lv.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        View last = lv.getChildAt(lv.getChildCount() - 1);
        assertEquals("2017-03-02", text(last, R.id.sy_shijian_real));
        lv.performItemClick(last, 4, 4);
        SyYongHu member = next(shouYi, SyYongHu.class);
        waitText(member.findViewById(R.id.sy_yhname), "陈志强");
        assertEquals("山茶油 2L", text(member.getWindow().getDecorView(), R.id.sy_yhproname));
        assertEquals("男", text(member.getWindow().getDecorView(), R.id.sy_yhgender));
    }

    @Test
    public void incomeRules() {
        TeamShouYi shouYi = income();
        // all dates: 8 records, pages of 5 then 3; next at the last page stays there
        ListView lv = details(shouYi, 5);
        shouYi.findViewById(R.id.sy_detail_next).performClick();
        waitUntil(() -> rows(lv) == 3 && "2017-03-01".equals(text(lv.getChildAt(0), R.id.sy_shijian_real)));
        shouYi.findViewById(R.id.sy_detail_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows(lv));
        shouYi.findViewById(R.id.sy_detail_pre).performClick();
        waitUntil(() -> rows(lv) == 5 && "2017-03-06".equals(text(lv.getChildAt(0), R.id.sy_shijian_real)));

        // a filter that matches nothing: the total stays and a toast says so
        pickDate(shouYi, R.id.tsy_begin_date, 2016, 1, 1);
        pickDate(shouYi, R.id.tsy_end_date, 2016, 12, 31);
        shouYi.findViewById(R.id.tsy_chakan).performClick();
        waitUntil(() -> "无数据，请重新选择查询条件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("275.75", text(shouYi.getWindow().getDecorView(), R.id.tsy_zongsy));
    }

    @Test
    public void teamInfoOpensMyTeam() {
        TeamInfo info = open(TeamInfo.class);
        info.findViewById(R.id.to_firstgrade).performClick();
        next(info, FirstGrade.class);
    }
}
