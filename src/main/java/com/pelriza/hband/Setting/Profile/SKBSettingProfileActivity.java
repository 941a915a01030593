/*
 * Shows and edits the user's profile (name, gender, birth date, height, weight and daily step
 * goal), loaded from SKBSettingsDatabase and written back one field at a time. onCreate reads the
 * stored values into the display strings of mProfileItemsValue, and each setup method binds one
 * row's view to its slot and installs that row's click handler. Gender is saved directly from two
 * buttons and the name is edited inline in a BackPressEditText. The other four rows open a
 * CustomSlideBottomDialog whose confirm listener saves the picked value, redraws every row and
 * closes the dialog. The shared NoneDoubleEvent flag is set while the name editor or a popup is
 * open; while it is set, row taps commit the pending name instead of starting a new action, and
 * refreshList clears it.
 */
package com.pelriza.hband.Setting.Profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.BackPressEditText;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.CustomSlideBottomDialog;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;

import java.util.Arrays;
import java.util.Calendar;

public class SKBSettingProfileActivity extends BaseActivity {

    private static final String 	TAG_CLASS	= SKBSettingProfileActivity.class.getSimpleName() + "> ";

    // Profile Title, Gender, Setting Value
    String[] mProfileItemsValue                                 = new String[6];
    // Profile Title, Gender, Setting Value TextView
    private TextView mNameValue;
    private TextView mBirthValue;
    private TextView mHeightValue;
    private TextView mWeightValue;
    private TextView mGoalValue;
    /**
     * Inline name editor. It stays GONE except while the name is being edited, when it takes the
     * place of mNameValue.
     */
    private BackPressEditText mNameEditValue;
    
    /**
     * mGenderMail saves gender 0 and mGenderFemail saves 1. Their backgrounds always change as a
     * pair to show one of three states: unset, male or female.
     */
    private Button mGenderMail;
    private Button mGenderFemail;
    
    private Button          mPrev;
    /**
     * Set while the name editor or a slide popup is open, and checked first by every row handler.
     * While it is set, a tap commits the name edit instead of opening anything, and no new popup
     * is created. It is cleared by refreshList, setFocueDisable, the cancel listener and the
     * popups' back-key handlers.
     */
    private boolean         NoneDoubleEvent                     = false;
    private LinearLayout    mSoftkey                            = null;
    private LinearLayout mPopupTitle;

    // Layouts that close the name editor when tapped
    private LinearLayout mSettingProfileLayout;
    private LinearLayout mSettingProfileBottomLayout;
    private LinearLayout mNameItemText;
    private LinearLayout genderItem;
    
    // Display Popup Window
    private CustomSlideBottomDialog               mSlidePopupDialog;

    /**
     * Input method service fetched in onCreate, used only to show and hide the soft keyboard for
     * mNameEditValue.
     */
    private InputMethodManager imm;

    // Popup Value
    private int mSelectItem_1, mSelectItem_2, mSelectItem_3;
    /**
     * Confirm handler for the popup about to open. Each row click replaces it with one that reads
     * that row's columns, so it only matches the dialog it was passed to; the mSelectItem fields
     * are likewise recomputed on each click as that dialog's start indexes.
     */
    private View.OnClickListener                   mButtonRightListener;

    /**
     * Year labels for the birth popup. setupBirthListView fills it with 101 entries, from
     * YEAR_OFFSET up to the current year, each followed by the localized year suffix.
     */
    private String[] BirthYearValue                                 ;
    private String[] BirthMonthValue                                ;
    private String[] BirthDayValue                                  ;
    /**
     * Height labels from the height_setting array; the popup index for a stored height is that
     * height minus HEIGHT_OFFSET.
     */
    private String[] heightValue                                    ;
    /**
     * Whole-number and decimal columns of the weight popup, filled from resource arrays in
     * setupWeightListView.
     */
    private String[] WeightIntegerValue                             ;
    private String[] WeightpointValue                               ;
    /**
     * Step goal labels; the popup index for a stored goal is goal / STEP_OFFSET - 1.
     */
    private String[] stepsValue                                       ;
    
    /**
     * Cached copy of all stored settings. The birth, height, weight and steps handlers parse it to
     * find each popup's starting index, so every save method updates it alongside the database.
     */
    private ListViewItem.ListTypeSetting settings;

    /**
     * Offsets that map a stored value to a wheel index. Height 170 becomes index 140, the whole
     * part of a 65.x weight becomes index 35, steps 8000 becomes 8000/1000 - 1 = 7, and month 3 or
     * day 7 become indexes 2 and 6.
     */
    final int       HEIGHT_OFFSET                   = 30;
    final int       WEIGHT_FIRSTPOSITION_OFFSET     = 30;
    final int       STEP_OFFSET                     = 1000;
    final int       MONTH_OFFSET                    = 1;
    final int       DAY_OFFSET                      = 1;
    
    /**
     * Single-space placeholder list that fills the unused first column of the height and goal
     * popups.
     */
    final String[] emptyValue                       = new String[]{" "};
    
    // Input Custom Display
    private boolean mBackKeypadDisapear             = false;
    
    /**
     * Language singleton; its changeConfiguration is applied in onCreate and again in onRestart.
     */
    private Language mLanguage;
    /**
     * Cancel button shared by every slide popup. It clears the busy flag and closes and drops the
     * dialog without saving, so the row keeps its previous value and the next row tap can open a
     * new dialog.
     */
    private View.OnClickListener buttonLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NoneDoubleEvent = false;
            if (mSlidePopupDialog != null) {
                mSlidePopupDialog.close();
                mSlidePopupDialog.dismiss();
                mSlidePopupDialog = null;
            }
        }
    };

    // Bluetooth service manager
    private SKBServiceCallBack        mBleServiceMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setting
        actList.add(this);
        // The language configuration is applied before setContentView, so the layout is inflated
        // only after it has been set.
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(this);
        // Profile UI
        setContentView(R.layout.activity_settings_profile);

        // Both flags start cleared, so the first row tap or back key behaves normally.
        NoneDoubleEvent = false;
        mBackKeypadDisapear = false;
        mBleServiceMgr	= SKBServiceCallBack.getInstance();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setupPrev();
        // Order matters here. setupProfileData fills mProfileItemsValue before the row views read
        // it, and setEditTextOutClick runs last because its handlers use mNameEditValue and the
        // row layouts found by the setup methods.
        setupProfileData();
        setupListView();
        
        setEditTextOutClick();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplies the language setting whenever the activity comes back from the stopped state.
        mLanguage.changeConfiguration(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		// On every resume, this activity is handed to the service callback singleton for its
		// disconnect dialog.
		if(mBleServiceMgr != null)
			mBleServiceMgr.setBleDisconncetDialog(SKBSettingProfileActivity.this);
    }
    
    /**
     * Swallows one back key that follows a back press inside the name editor, so closing the
     * keyboard does not also finish the activity. Any other key, or a back key while the flag is
     * clear, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean netCheck = false;
        if(keyCode == KeyEvent.KEYCODE_BACK && mBackKeypadDisapear) {
            // Resetting here means only the first back key after the editor closes is eaten.
            mBackKeypadDisapear = false;
            netCheck = true;
        } else {
            netCheck = super.onKeyDown(keyCode, event);
        }
        return netCheck;
    }

    /**
     * Returns the color for a resource id from the given context's resources.
     */
    public static final int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getResources().getColor(id);
        } else
            return context.getResources().getColor(id);
    }
    
    /**
     * Set up prev
     */
    private void setupPrev() {
        mPrev = (Button) findViewById(R.id.prev);
        // Back button. While the busy flag is set it only commits a visible name edit and stays on
        // the screen; otherwise finish() leaves the screen.
        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // name Focus Check
                if( NoneDoubleEvent == true) {
                    
                    if(mNameEditValue.getVisibility() == View.VISIBLE) {
                        // An empty field keeps the previously saved name instead of storing a
                        // blank one.
                        if(mNameEditValue.length() > 0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        } else {
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                    
                } else {
                    finish();
                }
                
            }
        });
    }


    /**
     * Setting ListView
     */
    private void setupListView() {
        
        setupNameView();
        setupGendertListView();
        setupBirthListView();
        setupHeightListView();
        setupWeightListView();
        setupGoalListView();
    }

    /**
     * ProfileData Init
     */
    private void setupProfileData() {
        // init must run before getAll; settings then holds the stored profile for the life of the
        // activity.
        SKBSettingsDatabase.init(SKBSettingProfileActivity.this);
        settings = SKBSettingsDatabase.getAll();

        // Slot layout: 0 is the name, 1 the localized gender label, 2 the birth date as Y.M.D, 3
        // the height with " cm", 4 the weight with " kg", and 5 the step goal text.
        mProfileItemsValue[0] = settings.getProfileName();
        
        // A stored gender of 0 means male; any other value is shown as female.
        if (settings.getProfileGender() == 0)
            mProfileItemsValue[1] = getString(R.string.Male);
        else
            mProfileItemsValue[1] = getString(R.string.Female);
        // The stored birth date is split at dots and must have at least three parts; anything
        // after the third is dropped, so "1985.3.7" stays "1985.3.7". The rebuilt form is written
        // back to the cached settings only, not to the database.
        String[] dbBirth = settings.getProfileBirth().toString().split("[.]");
        for (int i = 0; i < dbBirth.length; i++) {
            LogUtil.i("ssooki","dbBirth"+dbBirth[i]);
        }

        String birth = dbBirth[0] + "." + dbBirth[1] + "." + dbBirth[2];
        settings.setProfileBirth(birth);
        mProfileItemsValue[2] = settings.getProfileBirth();

        mProfileItemsValue[3] = settings.getProfileHeight();
        mProfileItemsValue[3] += " cm";

        mProfileItemsValue[4] = settings.getProfileWeight();
        mProfileItemsValue[4] += " kg";

        // A goal of 8000 becomes "8000", a space, the localized Steps word, a slash and the
        // localized day word.
        mProfileItemsValue[5] = settings.getProfileSteps() + " " + getString(R.string.Steps) +  "/" + getString(R.string.day);
    }

    /**
     * Name View
     */
    private void setupNameView(){

        mNameValue = (TextView) findViewById(R.id.nameValue);
        mNameValue.setText(mProfileItemsValue[0]);
        mNameValue.setVisibility(View.VISIBLE);
        
        // The editor starts hidden; the nameValue listener swaps it in when the label is tapped.
        mNameEditValue = (BackPressEditText) findViewById(R.id.nameEditValue);
        if(mNameEditValue != null )
            mNameEditValue.setVisibility(View.GONE);

        // Tapping the name label opens the inline editor.
        mNameValue.setOnClickListener(nameValue);
    }

    /**
     *  Gender View
     */
    private void setupGendertListView(){

        // Which button is which comes from the layout ids; the handlers below show that
        // mGenderMail stores 0 and mGenderFemail stores 1.
        mGenderFemail = (Button) findViewById(R.id.femaie);
        mGenderMail = (Button) findViewById(R.id.maie);
        
        // Three background pairs: g00 when the label is empty, g02 for male and g01 for female.
        // refreshGenderView repeats the same choice.
        if(mProfileItemsValue[1].length() == 0){
            mGenderFemail.setBackgroundResource(R.drawable.switch_g00_l);
            mGenderMail.setBackgroundResource(R.drawable.switch_g00_r); 
        } else {
            if(mProfileItemsValue[1].equalsIgnoreCase(getString(R.string.Male))){
                mGenderFemail.setBackgroundResource(R.drawable.switch_g02_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g02_r); 
            } else {
                mGenderFemail.setBackgroundResource(R.drawable.switch_g01_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g01_r); 
            }
        }
        
        // While an edit or popup is pending, a tap only commits a visible name edit and leaves the
        // gender unchanged.
        mGenderFemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // name Focus Check
                if( NoneDoubleEvent == true) {
                    
                    if(mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length() > 0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        } else {
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                    
                } else {
                    
                    // Stores 1 for female. The backgrounds set here match what refreshList then
                    // redraws from the new label; refreshList also clears the busy flag.
                    saveProfileGender(1);

                    mGenderFemail.setBackgroundResource(R.drawable.switch_g01_l);
                    mGenderMail.setBackgroundResource(R.drawable.switch_g01_r);
                    
                    refreshList();
                }
                
            }
        });
        
        mGenderMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name Focus Check
                if( NoneDoubleEvent == true) {
                    
                    if(mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length() > 0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        } else {
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                    
                } else {
                    
                    // Stores 0 for male, with the matching g02 backgrounds.
                    saveProfileGender(0);

                    mGenderFemail.setBackgroundResource(R.drawable.switch_g02_l);
                    mGenderMail.setBackgroundResource(R.drawable.switch_g02_r);
                    
                    refreshList();
                }
            }
        });
    }

    /**
     *  birth view
     */
    private LinearLayout birthItem;
    /**
     * Current calendar year, read each time the birth row is set up. YEAR_OFFSET is 100 years
     * earlier and is the year at index 0 of BirthYearValue.
     */
    private int year;
    private int YEAR_OFFSET;
    private void setupBirthListView(){

        mBirthValue = (TextView) findViewById(R.id.birthValue);
        mBirthValue.setText(mProfileItemsValue[2]);

        birthItem = (LinearLayout) findViewById(R.id.birthItem);
        
        // The 101 entries cover YEAR_OFFSET through year inclusive; entry i is YEAR_OFFSET + i
        // followed by the localized year suffix.
        BirthYearValue = new String[101];
        year = Calendar.getInstance().get(Calendar.YEAR);
        YEAR_OFFSET = year - 100;
        for (int i = YEAR_OFFSET; i <= year; i++)
            BirthYearValue[i - YEAR_OFFSET] = Integer.toString(i) + getString(R.string.YEAR);

        // The localized month and day suffixes are appended to the array entries in place. The
        // confirm handler later splits each picked label on these same suffixes to get the number
        // back.
        BirthMonthValue = getResources().getStringArray(R.array.birthmonth_setting);
        BirthDayValue = getResources().getStringArray(R.array.birthday_setting);
        for(int i = 0;i < BirthMonthValue.length; i++)
            BirthMonthValue[i] += getString(R.string.MONTH);
        for(int i = 0;i < BirthDayValue.length; i++)
            BirthDayValue[i] += getString(R.string.DAY);

        
        birthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // While the flag is set, this tap commits the editor's text, or the current name
                // if the field is empty, and opens nothing.
                if( NoneDoubleEvent == true) {
                    // name Focus Check
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                    
                } else {

                    // The wheels start on the stored date: a birth of 1985.3.7 gives year index
                    // 1985 - YEAR_OFFSET and month and day indexes 2 and 6.
                    if(mProfileItemsValue[2].length() != 0) {

                        // Birth Year number
                        mSelectItem_1 = Integer.parseInt(settings.getProfileBirth().split("[.]")[0]) - YEAR_OFFSET;
                        // Birth month number
                        mSelectItem_2 = Integer.parseInt(settings.getProfileBirth().split("[.]")[1]) - MONTH_OFFSET;
                        // Birth day number
                        mSelectItem_3 = Integer.parseInt(settings.getProfileBirth().split("[.]")[2]) - DAY_OFFSET;
                    } else {
                        // Default Year 
                        if(year < 1980) {
                            // Without a stored date the year wheel opens on 1980, or on the
                            // current year if that is earlier, with month and day on their first
                            // entries.
                            mSelectItem_1 = year - YEAR_OFFSET;
                            mSelectItem_2 = 0;
                            mSelectItem_3 = 0;
                        } else {
                            mSelectItem_1 = 1980 - YEAR_OFFSET;
                            mSelectItem_2 = 0;
                            mSelectItem_3 = 0;
                        }
                    }

                    // Confirm: each column's label is split on its localized suffix and the part
                    // before it kept, so a year label of 1985 plus suffix yields 1985. The three
                    // numbers are joined as Y.M.D, saved, and every row is redrawn before the
                    // dialog closes.
                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] year = mSlidePopupDialog.getCurrentItemString_1().toString().split(getString(R.string.YEAR));
                            String[] month = mSlidePopupDialog.getCurrentItemString_2().toString().split(getString(R.string.MONTH));
                            String[] day = mSlidePopupDialog.getCurrentItemString_3().toString().split(getString(R.string.DAY));
                            String birth = year[0] + "." + month[0] + "." + day[0];

                            saveProfileBirth(birth);

                            refreshList();

                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            // Nulling the field lets the next row tap create a fresh dialog.
                            mSlidePopupDialog = null;
                        }
                    };

                    // Opens only when no dialog exists. The flag is set before show, so further
                    // row taps are diverted until confirm, cancel or back clears it.
                    if (mSlidePopupDialog == null && NoneDoubleEvent == false) {
                        NoneDoubleEvent = true;
                        // Three wheel columns (years, months, days), each opened at the index
                        // computed above.
                        mSlidePopupDialog = new CustomSlideBottomDialog( SKBSettingProfileActivity.this,
                                getString(R.string.Birth),
                                R.layout.slide_up_birth,
                                buttonLeftListener,
                                mButtonRightListener,
                                Arrays.asList(BirthYearValue),
                                Arrays.asList(BirthMonthValue),
                                Arrays.asList(BirthDayValue),
                                mSelectItem_1,
                                mSelectItem_2,
                                mSelectItem_3,
                                R.id.slidePopupBirth,
                                R.id.slidePopupBirthEmpty);

                        // Back while the popup is showing works like cancel: the flag is cleared,
                        // the dialog is closed and dropped, and true is returned so the key goes
                        // no further. Other keys return false and stay with the dialog.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean check = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    NoneDoubleEvent = false;
                                    if (mSlidePopupDialog != null) {
                                        mSlidePopupDialog.close();
                                        mSlidePopupDialog.dismiss();
                                    }
                                    mSlidePopupDialog = null;
                                    check = true;
                                }
                                return check;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    /**
     * height view
     */
    private LinearLayout heightItem;
    private void setupHeightListView(){

        // Single-entry unit column shown beside the heights.
        String[] unitValue = {"cm"};
        mHeightValue = (TextView) findViewById(R.id.heightValue);
        mHeightValue.setText(mProfileItemsValue[3]);
        
        heightItem = (LinearLayout) findViewById(R.id.heightItem);
        heightValue = getResources().getStringArray(R.array.height_setting);

        heightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                if( NoneDoubleEvent == true) {
                    // name Focus Check
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                    
                } else {
                    
                    // The start index is the stored height minus HEIGHT_OFFSET, so 170 opens at
                    // 140; with an empty label it opens at index 130. The stored height is parsed
                    // as a plain integer, without the cm suffix that only the display slot
                    // carries.
                    if (mProfileItemsValue[3].length() == 0)
                        mSelectItem_1 = 130;
                    else
                        mSelectItem_1 = Integer.parseInt(settings.getProfileHeight()) - HEIGHT_OFFSET;

                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the middle column holds the value. Its label is saved as it is
                            // shown, and saveProfileHeight adds " cm" for display.
                            saveProfileHeight(mSlidePopupDialog.getCurrentItemString_2());

                            refreshList();
                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            mSlidePopupDialog = null;
                        }
                    };

                    if (mSlidePopupDialog == null && NoneDoubleEvent == false) {
                        NoneDoubleEvent = true;
                        // Columns are placeholder, heights and unit; only the middle one starts
                        // away from its first entry.
                        mSlidePopupDialog = new CustomSlideBottomDialog(SKBSettingProfileActivity.this,
                                getString(R.string.Height),
                                R.layout.slide_up_height,
                                buttonLeftListener,
                                mButtonRightListener,
                                Arrays.asList(emptyValue),
                                Arrays.asList(heightValue),
                                Arrays.asList(unitValue),
                                0,
                                mSelectItem_1,
                                0,
                                R.id.slidePopupHeight,
                                R.id.slidePopupHeightEmpty);

                        // Back while the popup is showing cancels it the same way as the cancel
                        // button and consumes the key.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean check = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    NoneDoubleEvent = false;
                                    if (mSlidePopupDialog != null) {
                                        mSlidePopupDialog.close();
                                        mSlidePopupDialog.dismiss();
                                    }
                                    mSlidePopupDialog = null;
                                    check = true;
                                }
                                return check;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    /**
     * weight view
     */
    private LinearLayout weightItem;
    private void setupWeightListView(){
        
        // Both weight columns are loaded from resource arrays each time the row is set up.
        WeightIntegerValue = getResources().getStringArray(R.array.weight_setting_integer);
        WeightpointValue = getResources().getStringArray(R.array.weight_setting_point);
        
        mWeightValue = (TextView) findViewById(R.id.weightValue);
        mWeightValue.setText(mProfileItemsValue[4]);

        weightItem = (LinearLayout) findViewById(R.id.weightItem);
        weightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                if( NoneDoubleEvent == true) {
                    // name Focus Check
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                    
                } else {

                    // The stored weight is split at the dot: 65.4 gives whole index 65 - 30 = 35
                    // and decimal index 4. A part after the dot is required, because element [1]
                    // is read. With an empty label the wheels open at whole index 20 and decimal
                    // index 0.
                    if (mProfileItemsValue[4].length() != 0) {
                        // Middle Number
                        mSelectItem_1 = Integer.parseInt(settings.getProfileWeight().split("[.]")[0]) - WEIGHT_FIRSTPOSITION_OFFSET;
                        // DecimalPoint Number
                        mSelectItem_2 = Integer.parseInt(settings.getProfileWeight().split("[.]")[1]) - 0;
                    } else {
                        // default Weight;
                        mSelectItem_1 = 20;
                        mSelectItem_2 = 0;
                    }

                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two column labels are joined exactly as shown, so any decimal
                            // separator in the saved weight must come from the labels themselves.
                            String totalWeight = mSlidePopupDialog.getCurrentItemString_1().toString()
                                    + mSlidePopupDialog.getCurrentItemString_2().toString();

                            saveProfileWeight(totalWeight);

                            refreshList();

                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            mSlidePopupDialog = null;
                        }
                    };
                    
                    if (mSlidePopupDialog == null && NoneDoubleEvent == false) {
                        NoneDoubleEvent = true;
                        // Two columns only; the third list is null and its start index is 0.
                        mSlidePopupDialog = new CustomSlideBottomDialog(SKBSettingProfileActivity.this,
                                getString(R.string.Weight),
                                R.layout.slide_up_weight,
                                buttonLeftListener,
                                mButtonRightListener,
                                Arrays.asList(WeightIntegerValue),
                                Arrays.asList(WeightpointValue),
                                null,
                                mSelectItem_1,
                                mSelectItem_2,
                                0,
                                R.id.slidePopupWeight,
                                R.id.slidePopupWeightEmpty);

                        // Back cancels the weight popup the same way as the cancel button and
                        // consumes the key.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean check = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    NoneDoubleEvent = false;
                                    if (mSlidePopupDialog != null) {
                                        mSlidePopupDialog.close();
                                        mSlidePopupDialog.dismiss();
                                    }
                                    mSlidePopupDialog = null;
                                    check = true;
                                }
                                return check;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    
    /**
     * goal view
     */
    private LinearLayout goalItem;
    private void setupGoalListView(){

        // The unit column's label is replaced with the localized Steps word.
        String[] unitValue = {"Steps"};
        unitValue[0] = getResources().getString(R.string.Steps);
        stepsValue = getResources().getStringArray(R.array.steps_setting);

        mGoalValue = (TextView) findViewById(R.id.goalValue);
        mGoalValue.setText(mProfileItemsValue[5]);

        goalItem = (LinearLayout) findViewById(R.id.goalItem);
        goalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                if( NoneDoubleEvent == true) {
                    // name Focus Check
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                    
                } else {
                    
                    // The start index is goal / STEP_OFFSET - 1, so 8000 opens at 7 and 1000 at 0.
                    // Integer division drops any remainder, so 8500 also opens at 7.
                    if (mProfileItemsValue[5].length() != 0)
                        mSelectItem_1 = (Integer.parseInt(settings.getProfileSteps()) / STEP_OFFSET) - 1;
                    else
                        mSelectItem_1 = 0;

                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves the middle column's label as the new goal; saveProfileStep
                            // builds the display text from it.
                            saveProfileStep(mSlidePopupDialog.getCurrentItemString_2().toString());

                            refreshList();

                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            mSlidePopupDialog = null;
                        }
                    };

                    if (mSlidePopupDialog == null && NoneDoubleEvent == false) {
                        NoneDoubleEvent = true;
                        // Columns are placeholder, step goals and unit, like the height popup.
                        mSlidePopupDialog = new CustomSlideBottomDialog(SKBSettingProfileActivity.this,
                                getString(R.string.Goal),
                                R.layout.slide_up_goal,
                                buttonLeftListener,
                                mButtonRightListener,
                                Arrays.asList(emptyValue),
                                Arrays.asList(stepsValue),
                                Arrays.asList(unitValue),
                                0,
                                mSelectItem_1,
                                0,
                                R.id.slidePopupGoal,
                                R.id.slidePopupGoalEmpty);

                        // Back cancels the goal popup the same way as the cancel button and
                        // consumes the key.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean check = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    NoneDoubleEvent = false;
                                    if (mSlidePopupDialog != null) {
                                        mSlidePopupDialog.close();
                                        mSlidePopupDialog.dismiss();
                                    }
                                    mSlidePopupDialog = null;
                                    check = true;
                                }
                                return check;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }


    /**
     * Name Save
     * @param name
     */
    private void saveProfileName(String name){
        // The display slot, the cached settings and the database all receive the same string.
        mProfileItemsValue[0] = name;

        settings.setProfileName(name);
        SKBSettingsDatabase.updateProfileName(name);
    }
    
    /**
     * Gender Save
     * @param gender
     */
    private void saveProfileGender(int gender) {

        // Marks the profile as registered in the cached settings only; the database call below
        // stores just the gender.
        settings.setProfileReg(true);
        if(gender == 0)
            mProfileItemsValue[1] = getString(R.string.Male);
        else
            mProfileItemsValue[1] = getString(R.string.Female);

        settings.setProfileGender(gender);
        SKBSettingsDatabase.updateProfileGender(gender);
    }

    /**
     * Profile Save
     * @param birth
     */
    private void saveProfileBirth(String birth) {
        // birth is expected as Y.M.D, the form that setupProfileData and the birth popup both
        // parse.
        mProfileItemsValue[2] = birth;

        settings.setProfileBirth(birth);
        SKBSettingsDatabase.updateProfileBirth(birth);
    }
    
    /**
     * Profile Save
     * @param height
     */
    private void saveProfileHeight(String height) {
        // The raw number is stored; only the display slot carries the unit, so the height handler
        // can parse the stored value.
        mProfileItemsValue[3] = height + " cm";

        settings.setProfileHeight(height);
        SKBSettingsDatabase.updateProfileHeight(height);
    }
    
    /**
     * Profile Save
     * @param weight
     */
    private void saveProfileWeight(String weight) {
        // As with height, only the display slot gets " kg"; the stored string keeps the dot that
        // the weight handler splits on.
        mProfileItemsValue[4] = weight + " kg";

        settings.setProfileWeight(weight);
        SKBSettingsDatabase.updateProfileWeight(weight);
    }
    
    /**
     * Profile Save
     * @param step
     */
    private void saveProfileStep(String step) {
        // The raw goal is stored so the goal handler can divide it by STEP_OFFSET; the display
        // slot gets the localized steps-per-day text.
        settings.setProfileSteps(step);
        mProfileItemsValue[5] = step + " " + getString(R.string.Steps) +  "/" + getString(R.string.day);

        SKBSettingsDatabase.updateProfileSteps(step);
    }

    
    //---------------------------------------------------
    // Refresh List
    // --------------------------------------------------
    /**
     * ListView Refresh
     */
    private void refreshNameView() {
        // Returns the name row to its read-only state and reattaches the tap listener that opens
        // the editor.
        mNameEditValue.setVisibility(View.GONE);
        mNameValue.setText(mProfileItemsValue[0]);
        mNameValue.setVisibility(View.VISIBLE);
        mNameValue.setOnClickListener(nameValue);
    }
    /**
     * ListView Refresh
     */
    private void refreshGenderView() {
        // Chooses the same background pairs as setupGendertListView, based on the current gender
        // label.
        if(mProfileItemsValue[1].length() == 0){
            mGenderFemail.setBackgroundResource(R.drawable.switch_g00_l);
            mGenderMail.setBackgroundResource(R.drawable.switch_g00_r); 
        } else {
            if(mProfileItemsValue[1].equalsIgnoreCase(getString(R.string.Male))){
                mGenderFemail.setBackgroundResource(R.drawable.switch_g02_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g02_r);  
            } else {
                mGenderFemail.setBackgroundResource(R.drawable.switch_g01_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g01_r);  
            }
        }
    }
    /**
     * ListView Refresh
     */
    private void refreshBirthView() {
        mBirthValue.setText(mProfileItemsValue[2]);
    }
    /**
     * ListView Refresh
     */
    private void refreshHeightView() {
        mHeightValue.setText(mProfileItemsValue[3]);
    }
    /**
     * ListView Refresh
     */
    private void refreshWeightView() {
        mWeightValue.setText(mProfileItemsValue[4]);
    }
    /**
     * ListView Refresh
     */
    private void refreshGealView() {
        mGoalValue.setText(mProfileItemsValue[5]);
    }
    
    /**
     * Clears the busy flag and redraws every row from mProfileItemsValue. The gender buttons,
     * every popup confirm and setKeyPadOut call it after saving.
     */
    public void refreshList() {
        NoneDoubleEvent = false;

        refreshNameView();
        refreshGenderView();
        refreshBirthView();
        refreshHeightView();
        refreshWeightView();
        refreshGealView();
    }

    /**
     * Name InputMethodManager
     */
    private void showSoftkeyboard() {
        // Requested right after the editor is made visible and focused.
        imm.showSoftInput(mNameEditValue, 0);
    }
    private void hideSoftKeyboard() {
        imm.hideSoftInputFromWindow(mNameEditValue.getWindowToken(), 0);
    }
    /**
     * Leaves edit mode: hides the keyboard only if some view has focus, swaps the label back in,
     * restores the clickable row backgrounds and clears the busy flag. The name itself is saved
     * separately by setKeyPadOut.
     */
    private void setFocueDisable() {
        if(getCurrentFocus() != null) {
            hideSoftKeyboard();
        }
        if(mNameEditValue != null ) {
            mNameEditValue.clearFocus();
            mNameEditValue.setVisibility(View.GONE);
            mNameValue.setVisibility(View.VISIBLE);
        }
        
        setClickItemStatus(true);
        NoneDoubleEvent = false;
    }
    /**
     * Runs when back is pressed inside the editor. It sets mBackKeypadDisapear so onKeyDown
     * swallows the following back key, then commits the name the same way Done does.
     */
    private void didBackPressOnEditText(){
        mBackKeypadDisapear = true;
        if(mNameEditValue.length() > 0){
            setKeyPadOut(mNameEditValue.getText().toString());
        } else {
            setKeyPadOut(mProfileItemsValue[0]);
        }
    }

    /**
     * Taps on the page background, the bottom area, the name row and the gender row commit an open
     * name edit; they do nothing while the editor is hidden. The row layouts looked up here are
     * the ones setClickItemStatus restyles.
     */
    private void setEditTextOutClick(){
        mSettingProfileLayout = (LinearLayout) findViewById(R.id.settingProfileLayout);
        mSettingProfileBottomLayout = (LinearLayout) findViewById(R.id.settingProfileBottomLayout);
        mNameItemText = (LinearLayout) findViewById(R.id.nameItemLayout);

        genderItem= (LinearLayout) findViewById(R.id.genderItem);
        birthItem= (LinearLayout) findViewById(R.id.birthItem);
        heightItem= (LinearLayout) findViewById(R.id.heightItem);
        weightItem= (LinearLayout) findViewById(R.id.weightItem);
        goalItem= (LinearLayout) findViewById(R.id.goalItem);
        
        mBackKeypadDisapear = false;
        mSettingProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        
        mSettingProfileBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        
        mNameItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        
        // This replaces any click listener the gender row had; the two gender buttons keep their
        // own.
        genderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length() > 0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    } else {
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
    }
    /**
     * Order: leave edit mode, save the name, then redraw. refreshList reads mProfileItemsValue[0],
     * so the save has to come before it.
     */
    private void setKeyPadOut(String name){
        setFocueDisable();
        saveProfileName(name);
        refreshList();
    }
    /**
     * Switch the item backgrounds between clickable and plain
     * @param status
     */
    private void setClickItemStatus(boolean status) {
        // true gives the birth, height, weight and goal rows the clickable selector, and false
        // gives them a plain background while the name is being edited. The name and gender rows
        // are left unchanged.
        if(status) {
            birthItem.setBackground(getResources().getDrawable(R.drawable.list_selector_btn_click));
            heightItem.setBackground(getResources().getDrawable(R.drawable.list_selector_btn_click));
            weightItem.setBackground(getResources().getDrawable(R.drawable.list_selector_btn_click));
            goalItem.setBackground(getResources().getDrawable(R.drawable.list_selector_btn_click));
        } else {
            birthItem.setBackground(getResources().getDrawable(R.drawable.list_bg_nor));
            heightItem.setBackground(getResources().getDrawable(R.drawable.list_bg_nor));
            weightItem.setBackground(getResources().getDrawable(R.drawable.list_bg_nor));
            goalItem.setBackground(getResources().getDrawable(R.drawable.list_bg_nor));
        }
    }
    // --------------------------------------------------
    // Listener Define
    // --------------------------------------------------

    /**
     * ListView Listener
     */
    private View.OnClickListener nameValue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a popup is open. Otherwise it sets the busy flag so other row taps
            // commit the name, turns the row backgrounds plain and swaps the label for the editor.
            if(mSlidePopupDialog == null)
            {
                NoneDoubleEvent = true;
                mBackKeypadDisapear = false;
                setClickItemStatus(false);
                
                mNameValue.setVisibility(View.GONE);
                mNameEditValue.setVisibility(View.VISIBLE);
                
                // Prefills the current name, caps its length at SKBDefine.NAME_MAX_LENGTH, and
                // requests plain text without suggestions and a Done key.
                mNameEditValue.setText(mProfileItemsValue[0]);
                mNameEditValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SKBDefine.NAME_MAX_LENGTH) });
                mNameEditValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                mNameEditValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mNameEditValue.setOnEditorActionListener(onEditorDoneListener);
                mNameEditValue.setOnBackPressListener(onBackPressListener);

                // Focus first, then the cursor at the end of the text, then the keyboard.
                mNameEditValue.requestFocus();
    
                mNameEditValue.setSelection(mProfileItemsValue[0].length());
                showSoftkeyboard();
            }
        }
    };
    
    /**
     * Back press inside the editor, reported by BackPressEditText, is handled by
     * didBackPressOnEditText.
     */
    private BackPressEditText.OnBackPressListener onBackPressListener = new BackPressEditText.OnBackPressListener() {
        @Override
        public void onBackPress() {
            LogUtil.i("ssooki","onBackPressListener ==>");
            didBackPressOnEditText();
        }
    };

    /**
     * Done commits the text, or keeps the current name if the field is empty, and clears
     * mBackKeypadDisapear so the next back key is handled normally. Returning false also leaves
     * the action to the default handling.
     */
    private TextView.OnEditorActionListener onEditorDoneListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                LogUtil.i("ssooki","onEditorDoneListener ==>");
                if(mNameEditValue.length() > 0){
                    setKeyPadOut(mNameEditValue.getText().toString());
                } else {
                    setKeyPadOut(mProfileItemsValue[0]);
                }
    
                mBackKeypadDisapear = false;
            }
            return false;
        }
    };
}
