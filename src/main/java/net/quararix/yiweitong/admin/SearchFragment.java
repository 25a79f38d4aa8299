/*
 * Builds an admin search form whose visible fields depend on the tab index the host reports
 * through OnPreviousTabListener, and sends the entered criteria back to the host. onAttach stores
 * both host listeners, onCreateView binds the views and calls initView to show or hide each row,
 * and the click handlers open pickers that write their choice into the matching EditText. goit
 * reads the same tab index, copies each non-empty field into a Bundle stored under the "DATA"
 * extra of an Intent, and passes it to onFragmentInteraction with a URI chosen per tab. onAttach
 * must run before any view work, because both initView and goit read mTabListener.
 */
package net.quararix.yiweitong.admin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.blankj.utilcode.util.ToastUtils;
import com.yangchangfu.pickview_lib.Item;
import com.yangchangfu.pickview_lib.PickView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.RegionUtils;

/**
 * Single search screen shared by five tab contexts (indices 0 to 4); indices outside that range
 * leave the layout as inflated and make the search button do nothing.
 */
public class SearchFragment extends Fragment {
    private static final String TAG = "SearchFragment";
    /**
     * Cached by newInstance so every caller gets the same fragment object; it lives until the
     * process ends.
     */
    private static SearchFragment instance;
    private Unbinder mUnbinder;
    /**
     * Host callback that receives the built search Intent; set in onAttach and null again after
     * onDetach.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Host callback whose previousTabIndex() picks both which rows are visible and which criteria
     * goit collects.
     */
    private BaseFragment.OnPreviousTabListener mTabListener;

    /**
     * Input fields holding the current value of each criterion; goit reads their text, and the
     * pickers below fill them.
     */
    @BindView(R.id.district)
    EditText mDistrict;
    @BindView(R.id.operate)
    EditText mOperate;
    @BindView(R.id.person)
    EditText mPerson;
    @BindView(R.id.status)
    EditText mStatus;
    @BindView(R.id.direction)
    EditText mDirection;
    @BindView(R.id.start_at)
    EditText mStart;
    @BindView(R.id.end_at)
    EditText mEnd;
    @BindView(R.id.keyword)
    EditText mKeyword;

    /**
     * Labels shown or hidden together with their row in initView.
     */
    @BindView(R.id.txt_district)
    TextView mDistrictTxt;
    @BindView(R.id.txt_operate)
    TextView mOperateTxt;
    @BindView(R.id.txt_person)
    TextView mPersonTxt;
    @BindView(R.id.txt_status)
    TextView mStatusTxt;
    @BindView(R.id.txt_direction)
    TextView mDirectionTxt;
    @BindView(R.id.txt_start)
    TextView mStartTxt;
    @BindView(R.id.txt_end)
    TextView mEndTxt;
    @BindView(R.id.txt_keyword)
    TextView mKeywordTxt;

    /**
     * Clickable rows; a click on a row opens the same picker as a click on its field, except for
     * the district and keyword rows.
     */
    @BindView(R.id.lay_district)
    LinearLayout mDistrictLay;
    @BindView(R.id.lay_operate)
    LinearLayout mOperateLay;
    @BindView(R.id.lay_person)
    LinearLayout mPersonLay;
    @BindView(R.id.lay_status)
    LinearLayout mStatusLay;
    @BindView(R.id.lay_direction)
    LinearLayout mDirectionLay;
    @BindView(R.id.lay_start)
    LinearLayout mStartLay;
    @BindView(R.id.lay_end)
    LinearLayout mEndLay;
    @BindView(R.id.lay_keyword)
    LinearLayout mKeywordLay;

    /**
     * Returns the cached fragment, creating it on the first call; later calls return that same
     * object, so its views and field text are reused rather than rebuilt.
     */
    public static SearchFragment newInstance() {
        if (instance == null) {
            SearchFragment fragment = new SearchFragment();
            // No arguments are passed; all setup comes from the host listeners in onAttach.
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_admin_search, container, false);
        // Binding has to happen before initView, which sets visibility on these bound views; the
        // Unbinder is kept so onDestroyView can release them.
        mUnbinder = ButterKnife.bind(this, view);
        // Relies on onAttach having set mTabListener, which the fragment lifecycle guarantees by
        // calling onAttach before onCreateView.
        initView();
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    /**
     * Requires the host to implement both listener interfaces; a host missing either one makes
     * attach fail with a RuntimeException, so the listeners are never null while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement BaseFragment.OnFragmentInteractionListener");
        }
        // Checked separately so a host that implements only the first interface still fails here
        // rather than later in initView.
        if (context instanceof BaseFragment.OnPreviousTabListener) {
            mTabListener = (BaseFragment.OnPreviousTabListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnFragmentInteractionListener");
        }
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners are cleared on detach, so neither keeps the old activity.
        mListener = null;
        mTabListener = null;
        Log.i(TAG, "onDetach");
    }

    /**
     * Releases the ButterKnife bindings before the view is torn down; the field references are not
     * usable until the next onCreateView binds again.
     */
    @Override
    public void onDestroyView() {
        // Guard for the case where no view was ever created, so mUnbinder was never assigned.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    /**
     * Lets the host reapply row visibility after the previous tab changes, without recreating the
     * view.
     */
    public void refreshView() {
        // mListener and mTabListener are set together in onAttach and cleared together in
        // onDetach, so this check also keeps initView from calling a null mTabListener.
        if (mListener != null) this.initView();
        Log.i(TAG, "refreshView");
    }


    /**
     * Sets visibility for all eight rows and their labels in each case, so switching tabs never
     * leaves a row from the previous state showing; GONE rows take no layout space.
     */
    private void initView() {
        // Read on every call, so the layout follows the host's current tab rather than the one at
        // creation time.
        int tab = mTabListener.previousTabIndex();
        Log.i(TAG, String.format("Search initView: %d", tab));
        switch (tab) {
            // District, person and keyword only, matching the fields goit reads for index 0.
            case 0:
                mDistrictLay.setVisibility(View.VISIBLE);
                mDistrictTxt.setVisibility(View.VISIBLE);

                mOperateLay.setVisibility(View.GONE);
                mOperateTxt.setVisibility(View.GONE);

                mPersonLay.setVisibility(View.VISIBLE);
                mPersonTxt.setVisibility(View.VISIBLE);

                mStatusLay.setVisibility(View.GONE);
                mStatusTxt.setVisibility(View.GONE);

                mDirectionLay.setVisibility(View.GONE);
                mDirectionTxt.setVisibility(View.GONE);

                mStartLay.setVisibility(View.GONE);
                mStartTxt.setVisibility(View.GONE);

                mEndLay.setVisibility(View.GONE);
                mEndTxt.setVisibility(View.GONE);

                mKeywordLay.setVisibility(View.VISIBLE);
                mKeywordTxt.setVisibility(View.VISIBLE);
                break;
            // Every row except person, matching what goit collects for index 1.
            case 1:
                mDistrictLay.setVisibility(View.VISIBLE);
                mDistrictTxt.setVisibility(View.VISIBLE);

                mOperateLay.setVisibility(View.VISIBLE);
                mOperateTxt.setVisibility(View.VISIBLE);

                mPersonLay.setVisibility(View.GONE);
                mPersonTxt.setVisibility(View.GONE);

                mStatusLay.setVisibility(View.VISIBLE);
                mStatusTxt.setVisibility(View.VISIBLE);

                mDirectionLay.setVisibility(View.VISIBLE);
                mDirectionTxt.setVisibility(View.VISIBLE);

                mStartLay.setVisibility(View.VISIBLE);
                mStartTxt.setVisibility(View.VISIBLE);

                mEndLay.setVisibility(View.VISIBLE);
                mEndTxt.setVisibility(View.VISIBLE);

                mKeywordLay.setVisibility(View.VISIBLE);
                mKeywordTxt.setVisibility(View.VISIBLE);
                break;
            // Only district and keyword, the two criteria goit sends for index 2.
            case 2:
                mDistrictLay.setVisibility(View.VISIBLE);
                mDistrictTxt.setVisibility(View.VISIBLE);

                mOperateLay.setVisibility(View.GONE);
                mOperateTxt.setVisibility(View.GONE);

                mPersonLay.setVisibility(View.GONE);
                mPersonTxt.setVisibility(View.GONE);

                mStatusLay.setVisibility(View.GONE);
                mStatusTxt.setVisibility(View.GONE);

                mDirectionLay.setVisibility(View.GONE);
                mDirectionTxt.setVisibility(View.GONE);

                mStartLay.setVisibility(View.GONE);
                mStartTxt.setVisibility(View.GONE);

                mEndLay.setVisibility(View.GONE);
                mEndTxt.setVisibility(View.GONE);

                mKeywordLay.setVisibility(View.VISIBLE);
                mKeywordTxt.setVisibility(View.VISIBLE);
                break;
            // District, date range and keyword; operate, status, direction and person stay hidden.
            case 3:
                mDistrictLay.setVisibility(View.VISIBLE);
                mDistrictTxt.setVisibility(View.VISIBLE);

                mOperateLay.setVisibility(View.GONE);
                mOperateTxt.setVisibility(View.GONE);

                mPersonLay.setVisibility(View.GONE);
                mPersonTxt.setVisibility(View.GONE);

                mStatusLay.setVisibility(View.GONE);
                mStatusTxt.setVisibility(View.GONE);

                mDirectionLay.setVisibility(View.GONE);
                mDirectionTxt.setVisibility(View.GONE);

                mStartLay.setVisibility(View.VISIBLE);
                mStartTxt.setVisibility(View.VISIBLE);

                mEndLay.setVisibility(View.VISIBLE);
                mEndTxt.setVisibility(View.VISIBLE);

                mKeywordLay.setVisibility(View.VISIBLE);
                mKeywordTxt.setVisibility(View.VISIBLE);
                break;
            // Same set of rows as index 1, and goit reads the same fields for both.
            case 4:
                mDistrictLay.setVisibility(View.VISIBLE);
                mDistrictTxt.setVisibility(View.VISIBLE);

                mOperateLay.setVisibility(View.VISIBLE);
                mOperateTxt.setVisibility(View.VISIBLE);

                mPersonLay.setVisibility(View.GONE);
                mPersonTxt.setVisibility(View.GONE);

                mStatusLay.setVisibility(View.VISIBLE);
                mStatusTxt.setVisibility(View.VISIBLE);

                mDirectionLay.setVisibility(View.VISIBLE);
                mDirectionTxt.setVisibility(View.VISIBLE);

                mStartLay.setVisibility(View.VISIBLE);
                mStartTxt.setVisibility(View.VISIBLE);

                mEndLay.setVisibility(View.VISIBLE);
                mEndTxt.setVisibility(View.VISIBLE);

                mKeywordLay.setVisibility(View.VISIBLE);
                mKeywordTxt.setVisibility(View.VISIBLE);
                break;
            // Any other index changes nothing, so rows keep whatever visibility the layout or an
            // earlier call gave them.
            default:
                break;
        }
    }

    /**
     * Wraps each string in a picker Item with only its name set, keeping array order; an empty
     * array gives an empty list and a null array throws on data.length.
     */
    private List<Item> initItems(String[] data) {
        List<Item> items = new ArrayList<>();
        for (int j=0; j<data.length; j++) {
            Item item = new Item();
            item.name = data[j];
            items.add(item);
        }
        return items;
    }

    /**
     * Only the row is wired here, not the district field itself; the chosen text goes straight
     * into mDistrict.
     */
    @OnClick(R.id.lay_district)
    public void clickDistrict(View v) {
        RegionUtils region = new RegionUtils();
        PickView pickView = new PickView(getActivity());
        // Uses the first entry of the transformed region data in the three-column picker style, so
        // the selection covers three nested levels.
        pickView.setPickerView(region.transform().get(0).items, PickView.Style.THREE);
        pickView.show();
        // The listener is attached after show(); the selection callback only fires on a later user
        // action, so the order does not lose the first pick.
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View v, int[] indexs, String item) {
                // goit later splits this text on "-" and needs exactly three parts, so whatever
                // string the picker delivers must keep that shape.
                mDistrict.setText(item);
            }
        });
    }

    /**
     * Bound to both the row and the field, so tapping either opens the same two-option picker.
     */
    @OnClick({R.id.lay_person, R.id.person})
    public void clickPerson(View v) {
        PickView pickView = new PickView(getActivity());
        // Fixed two-value list; the selected label text itself, not its index, becomes the
        // PERSON_TYPE value sent by goit.
        String[] data = new String[]{"业主", "租客"};
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View v, int[] indexs, String item) {
                mPerson.setText(item);
            }
        });
    }

    /**
     * Same single-column picker pattern as clickPerson; the chosen label is later sent as OPERATE.
     */
    @OnClick({R.id.lay_operate, R.id.operate})
    public void clickOperate(View v) {
        PickView pickView = new PickView(getActivity());
        String[] data = new String[]{"门禁", "远程"};
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View v, int[] indexs, String item) {
                mOperate.setText(item);
            }
        });
    }

    /**
     * Fills mStatus from a fixed two-value list; goit sends it as STATUS for indices 1 and 4.
     */
    @OnClick({R.id.lay_status, R.id.status})
    public void clickStatus(View v) {
        PickView pickView = new PickView(getActivity());
        String[] data = new String[]{"有效", "无效"};
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View v, int[] indexs, String item) {
                mStatus.setText(item);
            }
        });
    }

    /**
     * Fills mDirection from a fixed two-value list; goit sends it as DIRECTION for indices 1 and
     * 4.
     */
    @OnClick({R.id.lay_direction, R.id.direction})
    public void clickDirection(View v) {
        PickView pickView = new PickView(getActivity());
        String[] data = new String[]{"进", "出"};
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View v, int[] indexs, String item) {
                mDirection.setText(item);
            }
        });
    }

    /**
     * Opens a date-time picker each time; a new builder and dialog are created per click, so no
     * picker state carries over between clicks.
     */
    @OnClick({R.id.lay_start, R.id.start_at})
    public void clickStart(View v) {
        TimePickerBuilder builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Keeps only the date part, with zero-padded month and day, so the field always
                // has a 4-2-2 digit shape whatever time was picked.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                mStart.setText(formatter.format(date));
            }
        });
        builder.build().show();
    }

    /**
     * Mirror of clickStart for the end date; the two dates are not compared, so an end before the
     * start is passed on as typed.
     */
    @OnClick({R.id.lay_end, R.id.end_at})
    public void clickEnd(View v) {
        TimePickerBuilder builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                mEnd.setText(formatter.format(date));
            }
        });
        builder.build().show();
    }

    /**
     * Builds one search request from the visible fields and hands it to the host; it sends nothing
     * for an index outside 0 to 4.
     */
    @OnClick(R.id.goit)
    public void goit(View v) {
        // The host gets the criteria as a Bundle under the "DATA" extra; all keys below are
        // written into b.
        Intent i = new Intent();
        Bundle b = new Bundle();
        i.putExtra("DATA", b);
        // Read again here rather than cached, so the request matches the rows the current tab
        // index shows.
        int tab = mTabListener.previousTabIndex();
        switch (tab) {
            // TAB_INDEX repeats the branch number so the receiver can tell which search produced
            // the Bundle.
            case 0:
                b.putInt("TAB_INDEX", 0);
                // An empty district means no region filter and no region keys; only non-empty
                // criteria end up in the Bundle.
                if (!mDistrict.getText().toString().equals("")) {
                    // For example "A-B-C" gives three parts. "A-B" gives two and is rejected.
                    // String.split also drops trailing empty strings, so "A-B-" gives two parts
                    // and is rejected too.
                    String[] districts = mDistrict.getText().toString().split("-");
                    if (districts.length != 3) {
                        ToastUtils.showShort("出错了，请重试。");
                        // This break leaves the whole switch, so after the toast no interaction is
                        // sent for this click and the partly filled Bundle is discarded.
                        break;
                    }
                    // Each part is looked up by name at its own level: the first part as a
                    // district, the second as a street, the third as a community.
                    RegionUtils regionUtils = new RegionUtils();
                    RegionUtils.RegionOption districtOption = regionUtils.getOptionByName(districts[0], RegionUtils.OPTION_TYPE_DISTRICT);
                    RegionUtils.RegionOption streetOption = regionUtils.getOptionByName(districts[1], RegionUtils.OPTION_TYPE_STREET);
                    RegionUtils.RegionOption communityOption = regionUtils.getOptionByName(districts[2], RegionUtils.OPTION_TYPE_COMMUNITY);
                    // The city is not typed by the user; it comes from the parent of the matched
                    // district option.
                    RegionUtils.RegionOption cityOption = regionUtils.getParent(districtOption);
                    b.putString("CITY_CODE", cityOption.getId());
                    b.putString("CITY_NAME", cityOption.getName());
                    b.putString("DISTRICT_CODE", districtOption.getId());
                    b.putString("DISTRICT_NAME", districtOption.getName());
                    b.putString("STREET_CODE", streetOption.getId());
                    b.putString("STREET_NAME", streetOption.getName());
                    b.putString("COMMUNITY_CODE", communityOption.getId());
                    b.putString("COMMUNITY_NAME", communityOption.getName());
                }
                // The emptiness test is on the raw text, but the stored value is trimmed.
                if (!mPerson.getText().toString().equals("")) {
                    b.putString("PERSON_TYPE", mPerson.getText().toString().trim());
                }
                // A keyword made only of spaces is treated as empty and not sent.
                if (!mKeyword.getText().toString().trim().equals("")) {
                    b.putString("KEYWORD", mKeyword.getText().toString().trim());
                }
                // PEOPLE request: region keys, PERSON_TYPE and KEYWORD when present, plus
                // TAB_INDEX.
                mListener.onFragmentInteraction(Uri.parse("ACTION://PEOPLE"), i);
                break;
            // Same region handling as index 0, then the date range and the three picker-based
            // criteria instead of the person type.
            case 1:
                b.putInt("TAB_INDEX", 1);
                if (!mDistrict.getText().toString().equals("")) {
                    String[] districts = mDistrict.getText().toString().split("-");
                    if (districts.length != 3) {
                        ToastUtils.showShort("出错了，请重试。");
                        break;
                    }
                    RegionUtils regionUtils = new RegionUtils();
                    RegionUtils.RegionOption districtOption = regionUtils.getOptionByName(districts[0], RegionUtils.OPTION_TYPE_DISTRICT);
                    RegionUtils.RegionOption streetOption = regionUtils.getOptionByName(districts[1], RegionUtils.OPTION_TYPE_STREET);
                    RegionUtils.RegionOption communityOption = regionUtils.getOptionByName(districts[2], RegionUtils.OPTION_TYPE_COMMUNITY);
                    RegionUtils.RegionOption cityOption = regionUtils.getParent(districtOption);
                    b.putString("CITY_CODE", cityOption.getId());
                    b.putString("CITY_NAME", cityOption.getName());
                    b.putString("DISTRICT_CODE", districtOption.getId());
                    b.putString("DISTRICT_NAME", districtOption.getName());
                    b.putString("STREET_CODE", streetOption.getId());
                    b.putString("STREET_NAME", streetOption.getName());
                    b.putString("COMMUNITY_CODE", communityOption.getId());
                    b.putString("COMMUNITY_NAME", communityOption.getName());
                }
                if (!mKeyword.getText().toString().trim().equals("")) {
                    b.putString("KEYWORD", mKeyword.getText().toString().trim());
                }
                if (!mStart.getText().toString().trim().equals("")) {
                    b.putString("START", mStart.getText().toString().trim());
                }
                if (!mEnd.getText().toString().trim().equals("")) {
                    // The end date is stored under the key "EDN", and index 3 and 4 use the same
                    // key, so a receiver must read it by that exact name.
                    b.putString("EDN", mEnd.getText().toString().trim());
                }
                if (!mOperate.getText().toString().trim().equals("")) {
                    b.putString("OPERATE", mOperate.getText().toString().trim());
                }
                if (!mStatus.getText().toString().trim().equals("")) {
                    b.putString("STATUS", mStatus.getText().toString().trim());
                }
                if (!mDirection.getText().toString().trim().equals("")) {
                    b.putString("DIRECTION", mDirection.getText().toString().trim());
                }
                // RECORD request; with every field empty the Bundle still carries TAB_INDEX, so
                // the host always receives something to act on.
                mListener.onFragmentInteraction(Uri.parse("ACTION://RECORD"), i);
                break;
            // Only the region and keyword are collected here, matching the two rows initView shows
            // for this index.
            case 2:
                b.putInt("TAB_INDEX", 2);
                if (!mDistrict.getText().toString().equals("")) {
                    String[] districts = mDistrict.getText().toString().split("-");
                    if (districts.length != 3) {
                        ToastUtils.showShort("出错了，请重试。");
                        break;
                    }
                    RegionUtils regionUtils = new RegionUtils();
                    RegionUtils.RegionOption districtOption = regionUtils.getOptionByName(districts[0], RegionUtils.OPTION_TYPE_DISTRICT);
                    RegionUtils.RegionOption streetOption = regionUtils.getOptionByName(districts[1], RegionUtils.OPTION_TYPE_STREET);
                    RegionUtils.RegionOption communityOption = regionUtils.getOptionByName(districts[2], RegionUtils.OPTION_TYPE_COMMUNITY);
                    RegionUtils.RegionOption cityOption = regionUtils.getParent(districtOption);
                    b.putString("CITY_CODE", cityOption.getId());
                    b.putString("CITY_NAME", cityOption.getName());
                    b.putString("DISTRICT_CODE", districtOption.getId());
                    b.putString("DISTRICT_NAME", districtOption.getName());
                    b.putString("STREET_CODE", streetOption.getId());
                    b.putString("STREET_NAME", streetOption.getName());
                    b.putString("COMMUNITY_CODE", communityOption.getId());
                    b.putString("COMMUNITY_NAME", communityOption.getName());
                }
                if (!mKeyword.getText().toString().trim().equals("")) {
                    b.putString("KEYWORD", mKeyword.getText().toString().trim());
                }
                // HOTEL request with at most TAB_INDEX, the region keys and KEYWORD.
                mListener.onFragmentInteraction(Uri.parse("ACTION://HOTEL"), i);
                break;
            // Adds the start and end dates to the region and keyword criteria; operate, status and
            // direction are not read, even if they hold text from another tab.
            case 3:
                b.putInt("TAB_INDEX", 3);
                if (!mDistrict.getText().toString().equals("")) {
                    String[] districts = mDistrict.getText().toString().split("-");
                    if (districts.length != 3) {
                        ToastUtils.showShort("出错了，请重试。");
                        break;
                    }
                    RegionUtils regionUtils = new RegionUtils();
                    RegionUtils.RegionOption districtOption = regionUtils.getOptionByName(districts[0], RegionUtils.OPTION_TYPE_DISTRICT);
                    RegionUtils.RegionOption streetOption = regionUtils.getOptionByName(districts[1], RegionUtils.OPTION_TYPE_STREET);
                    RegionUtils.RegionOption communityOption = regionUtils.getOptionByName(districts[2], RegionUtils.OPTION_TYPE_COMMUNITY);
                    RegionUtils.RegionOption cityOption = regionUtils.getParent(districtOption);
                    b.putString("CITY_CODE", cityOption.getId());
                    b.putString("CITY_NAME", cityOption.getName());
                    b.putString("DISTRICT_CODE", districtOption.getId());
                    b.putString("DISTRICT_NAME", districtOption.getName());
                    b.putString("STREET_CODE", streetOption.getId());
                    b.putString("STREET_NAME", streetOption.getName());
                    b.putString("COMMUNITY_CODE", communityOption.getId());
                    b.putString("COMMUNITY_NAME", communityOption.getName());
                }
                if (!mKeyword.getText().toString().trim().equals("")) {
                    b.putString("KEYWORD", mKeyword.getText().toString().trim());
                }
                if (!mStart.getText().toString().trim().equals("")) {
                    b.putString("START", mStart.getText().toString().trim());
                }
                if (!mEnd.getText().toString().trim().equals("")) {
                    b.putString("EDN", mEnd.getText().toString().trim());
                }
                // CHECKIN request; dates are sent as the yyyy-MM-dd text the pickers wrote.
                mListener.onFragmentInteraction(Uri.parse("ACTION://CHECKIN"), i);
                break;
            // Collects the same fields and keys as index 1; only TAB_INDEX and the action URI
            // differ.
            case 4:
                b.putInt("TAB_INDEX", 4);
                if (!mDistrict.getText().toString().equals("")) {
                    String[] districts = mDistrict.getText().toString().split("-");
                    if (districts.length != 3) {
                        ToastUtils.showShort("出错了，请重试。");
                        break;
                    }
                    RegionUtils regionUtils = new RegionUtils();
                    RegionUtils.RegionOption districtOption = regionUtils.getOptionByName(districts[0], RegionUtils.OPTION_TYPE_DISTRICT);
                    RegionUtils.RegionOption streetOption = regionUtils.getOptionByName(districts[1], RegionUtils.OPTION_TYPE_STREET);
                    RegionUtils.RegionOption communityOption = regionUtils.getOptionByName(districts[2], RegionUtils.OPTION_TYPE_COMMUNITY);
                    RegionUtils.RegionOption cityOption = regionUtils.getParent(districtOption);
                    b.putString("CITY_CODE", cityOption.getId());
                    b.putString("CITY_NAME", cityOption.getName());
                    b.putString("DISTRICT_CODE", districtOption.getId());
                    b.putString("DISTRICT_NAME", districtOption.getName());
                    b.putString("STREET_CODE", streetOption.getId());
                    b.putString("STREET_NAME", streetOption.getName());
                    b.putString("COMMUNITY_CODE", communityOption.getId());
                    b.putString("COMMUNITY_NAME", communityOption.getName());
                }
                if (!mKeyword.getText().toString().trim().equals("")) {
                    b.putString("KEYWORD", mKeyword.getText().toString().trim());
                }
                if (!mStart.getText().toString().trim().equals("")) {
                    b.putString("START", mStart.getText().toString().trim());
                }
                if (!mEnd.getText().toString().trim().equals("")) {
                    b.putString("EDN", mEnd.getText().toString().trim());
                }
                if (!mOperate.getText().toString().trim().equals("")) {
                    b.putString("OPERATE", mOperate.getText().toString().trim());
                }
                if (!mStatus.getText().toString().trim().equals("")) {
                    b.putString("STATUS", mStatus.getText().toString().trim());
                }
                if (!mDirection.getText().toString().trim().equals("")) {
                    b.putString("DIRECTION", mDirection.getText().toString().trim());
                }
                // DANGER request, delivered through the same host callback as the other four.
                mListener.onFragmentInteraction(Uri.parse("ACTION://DANGER"), i);
                break;
            // Unknown indices build an empty Intent and never pass it on.
            default:
                break;
        }
    }
}
