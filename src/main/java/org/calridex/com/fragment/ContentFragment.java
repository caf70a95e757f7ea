/*
 * Builds a screen with a five-button bottom tab bar above a FrameLayout that holds one page at a
 * time. onCreateView inflates the layout, creates the page objects in getPager, installs the tab
 * listener in initData, sets the starting icons in changeRadio and then shows the home page. When
 * a tab is checked, the listener redraws all five icons, clears the frame and adds the chosen
 * page's view. The root view, radio group, frame and page objects are fields shared by these
 * methods, so they must be set before the listener first fires.
 */
package org.calridex.com.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.liuyi.youpinhui.MainActivity;
import com.example.liuyi.youpinhui.R;

import org.calridex.com.mendianfuwu.ServicePagerTest;
import org.calridex.com.mui.MySelfPager;
import org.calridex.com.mui.PlusPager;
import org.calridex.com.mui.SearchPager;
import org.calridex.com.mui.myselfjinxiaosang;
import org.calridex.com.mui.myselfmendian;
import org.calridex.com.newxuangou.HomePager;
import org.calridex.com.newxuangou.XuanHome;

/**
 * Fields are filled once in onCreateView and then read by the check-change listener for as long as
 * the view lives.
 */
public class ContentFragment extends Fragment{
    /**
     * Holds the five tab buttons; a change of its checked id drives every page switch.
     */
    RadioGroup radioGroup;
    RadioButton rb;
    /**
     * Container for the current tab's page view; each switch empties it before adding the next
     * page.
     */
    FrameLayout fm;
    View homePager;
    View searchpager;
    View myselfpager;
    /**
     * Root of fragment_content, kept so changeRadio and the listener can look up the tab buttons
     * by id after onCreateView returns.
     */
    View view;
    /**
     * Page objects built once in getPager; the listener reuses them, calling initView on the same
     * object each time its tab is chosen.
     */
    HomePager hp;
    SearchPager sep;
    MySelfPager msp;
    PlusPager pp;
    ServicePagerTest svpt;
    View servicePager;
    myselfmendian msm;
    myselfjinxiaosang mjx;
    XuanHome xh;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_content,null);
        homePager
                =  inflater.inflate(R.layout.home_pager,null);
        searchpager
                =  inflater.inflate(R.layout.search_pager,null);
        myselfpager
                =  inflater.inflate(R.layout.myself_pager,null);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_list);
        fm = (FrameLayout) view.findViewById(R.id.fl_bg);
        rb = (RadioButton) view.findViewById(R.id.rtn_service);
        // getPager must run before the last line here reads hp and before any tab is checked,
        // since the listener reads the page fields; view, radioGroup and fm must already be set
        // because initData and changeRadio use them.
        getPager();
        initData();
        changeRadio();
        // Home is the starting page, matching the red home icon that changeRadio has just set.
        fm.addView(hp.initView());
        return view;
    }
    /**
     * Sets the starting icons: home gets redhome and the other four their plain icons. Each
     * drawable gets 60x60 bounds before setCompoundDrawables, because that call draws a drawable
     * at its existing bounds and one without bounds would not show. Passing it as the second
     * argument puts the icon above the button text.
     */
    public void changeRadio(){
        RadioButton myhome = (RadioButton) view.findViewById(R.id.rtn_home);
        Drawable newhome = ContextCompat.getDrawable(getActivity(), R.mipmap.redhome);
        newhome.setBounds(0, 0, 60, 60);
        myhome.setCompoundDrawables(null,newhome,null,null);

        RadioButton myservice = (RadioButton) view.findViewById(R.id.rtn_service);
        Drawable newservice = ContextCompat.getDrawable(getActivity(), R.mipmap.newfuwu);
        newservice.setBounds(0, 0, 60, 60);
        myservice.setCompoundDrawables(null,newservice,null,null);

        RadioButton myfind = (RadioButton) view.findViewById(R.id.rtn_serarch);
        Drawable newfind = ContextCompat.getDrawable(getActivity(), R.mipmap.newfind);
        newfind.setBounds(0, 0, 60, 60);
        myfind.setCompoundDrawables(null,newfind,null,null);

        RadioButton myself = (RadioButton) view.findViewById(R.id.rtn_myself);
        Drawable newshelf = ContextCompat.getDrawable(getActivity(), R.mipmap.newgeren);
        newshelf.setBounds(0, 0, 60, 60);
        myself.setCompoundDrawables(null,newshelf,null,null);

        RadioButton myplus = (RadioButton) view.findViewById(R.id.rtn_plus);
        Drawable newplus = ContextCompat.getDrawable(getActivity(), R.mipmap.huangou);
        newplus.setBounds(0, 0, 60, 60);
        myplus.setCompoundDrawables(null,newplus,null,null);
    }
    /**
     * Creates the page objects from the host activity, so it must run while the fragment is
     * attached and getActivity() is non-null.
     */
    public void getPager() {

        hp = new HomePager(getActivity());
        sep = new SearchPager(getActivity());
        msp = new MySelfPager(getActivity());
        pp = new PlusPager(getActivity());
        svpt =new ServicePagerTest(getActivity());
        msm = new myselfmendian(getActivity());
        mjx = new myselfjinxiaosang(getActivity());
        xh = new XuanHome(getActivity());
    }
    /**
     * Registers the single listener for the tab bar. Each case follows the same steps: fetch all
     * five buttons, give the checked one its red icon and the rest their plain ones, then swap the
     * frame's content. The plus button keeps huangou in every case, including when it is the
     * checked tab. An id outside the five cases changes nothing.
     */
    public void initData() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Home tab: only the home icon turns red (redhome) and the view from hp is
                    // shown again.
                    case R.id.rtn_home:
                        RadioButton fmyhome = (RadioButton) view.findViewById(R.id.rtn_home);
                        Drawable fnewhome = ContextCompat.getDrawable(getActivity(), R.mipmap.redhome);
                        fnewhome.setBounds(0, 0, 60, 60);
                        fmyhome.setCompoundDrawables(null, fnewhome, null, null);

                        RadioButton fmyservice = (RadioButton) view.findViewById(R.id.rtn_service);
                        Drawable fnewservice = ContextCompat.getDrawable(getActivity(), R.mipmap.newfuwu);
                        fnewservice.setBounds(0, 0, 60, 60);
                        fmyservice.setCompoundDrawables(null, fnewservice, null, null);

                        RadioButton fmyfind = (RadioButton) view.findViewById(R.id.rtn_serarch);
                        Drawable fnewfind = ContextCompat.getDrawable(getActivity(), R.mipmap.newfind);
                        fnewfind.setBounds(0, 0, 60, 60);
                        fmyfind.setCompoundDrawables(null, fnewfind, null, null);

                        RadioButton fmyself = (RadioButton) view.findViewById(R.id.rtn_myself);
                        Drawable fnewshelf = ContextCompat.getDrawable(getActivity(), R.mipmap.newgeren);
                        fnewshelf.setBounds(0, 0, 60, 60);
                        fmyself.setCompoundDrawables(null, fnewshelf, null, null);

                        RadioButton fmyplus = (RadioButton) view.findViewById(R.id.rtn_plus);
                        Drawable fnewplus = ContextCompat.getDrawable(getActivity(), R.mipmap.huangou);
                        fnewplus.setBounds(0, 0, 60, 60);
                        fmyplus.setCompoundDrawables(null, fnewplus, null, null);
                        // Clearing first leaves only one page in the frame; without it the new
                        // page would be stacked on top of the old one inside the FrameLayout.
                        fm.removeAllViews();
                        fm.addView(hp.initView());
                        break;
                    // Search tab: only the find icon turns red (redfind) and the view from sep
                    // replaces the current page.
                    case R.id.rtn_serarch:
                        RadioButton tmyhome = (RadioButton) view.findViewById(R.id.rtn_home);
                        Drawable tnewhome = ContextCompat.getDrawable(getActivity(), R.mipmap.newhome);
                        tnewhome.setBounds(0, 0, 60, 60);
                        tmyhome.setCompoundDrawables(null, tnewhome, null, null);

                        RadioButton tmyservice = (RadioButton) view.findViewById(R.id.rtn_service);
                        Drawable tnewservice = ContextCompat.getDrawable(getActivity(), R.mipmap.newfuwu);
                        tnewservice.setBounds(0, 0, 60, 60);
                        tmyservice.setCompoundDrawables(null, tnewservice, null, null);

                        RadioButton tmyfind = (RadioButton) view.findViewById(R.id.rtn_serarch);
                        Drawable tnewfind = ContextCompat.getDrawable(getActivity(), R.mipmap.redfind);
                        tnewfind.setBounds(0, 0, 60, 60);
                        tmyfind.setCompoundDrawables(null, tnewfind, null, null);

                        RadioButton tmyself = (RadioButton) view.findViewById(R.id.rtn_myself);
                        Drawable tnewshelf = ContextCompat.getDrawable(getActivity(), R.mipmap.newgeren);
                        tnewshelf.setBounds(0, 0, 60, 60);
                        tmyself.setCompoundDrawables(null, tnewshelf, null, null);

                        RadioButton tmyplus = (RadioButton) view.findViewById(R.id.rtn_plus);
                        Drawable tnewplus = ContextCompat.getDrawable(getActivity(), R.mipmap.huangou);
                        tnewplus.setBounds(0, 0, 60, 60);
                        tmyplus.setCompoundDrawables(null, tnewplus, null, null);
                        fm.removeAllViews();
                        fm.addView(sep.initView());
                        break;
                    // Personal tab: the myself icon becomes redgeren, and which page is shown
                    // depends on the host's userNum.
                    case R.id.rtn_myself:
                        RadioButton myhome = (RadioButton) view.findViewById(R.id.rtn_home);
                        Drawable newhome = ContextCompat.getDrawable(getActivity(), R.mipmap.newhome);
                        newhome.setBounds(0, 0, 60, 60);
                        myhome.setCompoundDrawables(null, newhome, null, null);

                        RadioButton myservice = (RadioButton) view.findViewById(R.id.rtn_service);
                        Drawable newservice = ContextCompat.getDrawable(getActivity(), R.mipmap.newfuwu);
                        newservice.setBounds(0, 0, 60, 60);
                        myservice.setCompoundDrawables(null, newservice, null, null);

                        RadioButton myfind = (RadioButton) view.findViewById(R.id.rtn_serarch);
                        Drawable newfind = ContextCompat.getDrawable(getActivity(), R.mipmap.newfind);
                        newfind.setBounds(0, 0, 60, 60);
                        myfind.setCompoundDrawables(null, newfind, null, null);

                        RadioButton myself = (RadioButton) view.findViewById(R.id.rtn_myself);
                        Drawable newshelf = ContextCompat.getDrawable(getActivity(), R.mipmap.redgeren);
                        newshelf.setBounds(0, 0, 60, 60);
                        myself.setCompoundDrawables(null, newshelf, null, null);

                        RadioButton myplus = (RadioButton) view.findViewById(R.id.rtn_plus);
                        Drawable newplus = ContextCompat.getDrawable(getActivity(), R.mipmap.huangou);
                        newplus.setBounds(0, 0, 60, 60);
                        myplus.setCompoundDrawables(null, newplus, null, null);
                        fm.removeAllViews();
                        // The page is picked by exact string match on userNum, and initData is
                        // called on it after its view is added: "0004" shows msm, "0002" or "0003"
                        // shows mjx, and any other value, such as "0001", falls through to msp.
                        // The host must be a MainActivity with a non-null userNum, or the cast or
                        // the equals call throws.
                        if(((MainActivity) getActivity()).userNum.equals("0004")){
                            fm.addView(msm.initView());
                            msm.initData();
                        }else if(((MainActivity) getActivity()).userNum.equals("0002")||((MainActivity) getActivity()).userNum.equals("0003")){
                            fm.addView(mjx.initView());
                            mjx.initData();
                        }else{
                            fm.addView(msp.initView());
                            msp.initData();
                        }
                        break;
                    // Plus tab: no icon turns red, since huangou is used here as in every other
                    // case, and the frame shows the view from xh.
                    case R.id.rtn_plus:
                        RadioButton gyhmyhome = (RadioButton) view.findViewById(R.id.rtn_home);
                        Drawable gynewhome = ContextCompat.getDrawable(getActivity(), R.mipmap.newhome);
                        gynewhome.setBounds(0, 0, 60, 60);
                        gyhmyhome.setCompoundDrawables(null, gynewhome, null, null);

                        RadioButton gmyservice = (RadioButton) view.findViewById(R.id.rtn_service);
                        Drawable gnewservice = ContextCompat.getDrawable(getActivity(), R.mipmap.newfuwu);
                        gnewservice.setBounds(0, 0, 60, 60);
                        gmyservice.setCompoundDrawables(null, gnewservice, null, null);

                        RadioButton gmyfind = (RadioButton) view.findViewById(R.id.rtn_serarch);
                        Drawable gnewfind = ContextCompat.getDrawable(getActivity(), R.mipmap.newfind);
                        gnewfind.setBounds(0, 0, 60, 60);
                        gmyfind.setCompoundDrawables(null, gnewfind, null, null);

                        RadioButton gmyself = (RadioButton) view.findViewById(R.id.rtn_myself);
                        Drawable gnewshelf = ContextCompat.getDrawable(getActivity(), R.mipmap.newgeren);
                        gnewshelf.setBounds(0, 0, 60, 60);
                        gmyself.setCompoundDrawables(null, gnewshelf, null, null);

                        RadioButton gmyplus = (RadioButton) view.findViewById(R.id.rtn_plus);
                        Drawable gnewplus = ContextCompat.getDrawable(getActivity(), R.mipmap.huangou);
                        gnewplus.setBounds(0, 0, 60, 60);
                        gmyplus.setCompoundDrawables(null, gnewplus, null, null);
                        fm.removeAllViews();
                        fm.addView(xh.initView());
                        break;
                    // Service tab: the service icon becomes redfuwu, the others stay plain, and
                    // the frame shows the view from svpt.
                    case R.id.rtn_service:
                        RadioButton smyservice = (RadioButton) view.findViewById(R.id.rtn_service);
                        Drawable snewservice = ContextCompat.getDrawable(getActivity(), R.mipmap.redfuwu);
                        snewservice.setBounds(0, 0, 60, 60);
                        smyservice.setCompoundDrawables(null, snewservice, null, null);

                        RadioButton smyhome = (RadioButton) view.findViewById(R.id.rtn_home);
                        Drawable snewhome = ContextCompat.getDrawable(getActivity(), R.mipmap.newhome);
                        snewhome.setBounds(0, 0, 60, 60);
                        smyhome.setCompoundDrawables(null, snewhome, null, null);

                        RadioButton smyfind = (RadioButton) view.findViewById(R.id.rtn_serarch);
                        Drawable snewfind = ContextCompat.getDrawable(getActivity(), R.mipmap.newfind);
                        snewfind.setBounds(0, 0, 60, 60);
                        smyfind.setCompoundDrawables(null, snewfind, null, null);

                        RadioButton smyself = (RadioButton) view.findViewById(R.id.rtn_myself);
                        Drawable snewshelf = ContextCompat.getDrawable(getActivity(), R.mipmap.newgeren);
                        snewshelf.setBounds(0, 0, 60, 60);
                        smyself.setCompoundDrawables(null, snewshelf, null, null);

                        RadioButton smyplus = (RadioButton) view.findViewById(R.id.rtn_plus);
                        Drawable snewplus = ContextCompat.getDrawable(getActivity(), R.mipmap.huangou);
                        snewplus.setBounds(0, 0, 60, 60);
                        smyplus.setCompoundDrawables(null, snewplus, null, null);
                        fm.removeAllViews();
                        fm.addView(svpt.initView());
                        break;
                }

            }
        });
    }

}
