/*
 * Runs the profile step of initial setup, where the user enters a name, gender, birth date, height
 * and weight, and saves each field to SKBSettingsDatabase as soon as it is committed. onCreate
 * loads the stored values into mProfileItemsValue, builds each row, and lets updateUI enable Next
 * only when all five display strings are non-empty. Tapping a row either opens a
 * CustomSlideBottomDialog picker or, while the inline name editor is open, first commits the name.
 * NoneDoubleEvent is the shared guard for this: it is set while the editor or a picker is open and
 * cleared by refreshList, the dialog's left button or back in the dialog. Each save method updates
 * the array, the in-memory settings and the database, then refreshList redraws every row and the
 * Next button.
 */
package com.pelriza.hband.Init;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Util.BackPressCloseHandler;
import com.pelriza.hband.Util.BackPressEditText;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.CustomSlideBottomDialog;
import com.pelriza.hband.Util.FontConverter;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.ScreenConfig;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The row views (birthItem, heightItem, weightItem, gender buttons, name views) are looked up
 * while the rows are built in onCreate, and setClickItemStatus and the refresh methods dereference
 * them, so those lookups must come first.
 */
public class SKBInitProfileActivity extends BaseActivity {

    /**
     * Language singleton whose changeConfiguration is applied in onCreate before setContentView
     * and again in onRestart, so getString calls here resolve in the chosen language.
     */
    private Language mLanguage ;

    /**
     * Display value of each field: 0 name, 1 gender label, 2 birth date as year.month.day, 3
     * height with " cm", 4 weight with " kg". An empty string means unset, and updateUI counts
     * non-empty slots, so every slot must be non-null before updateUI runs.
     */
    String[] mProfileItemsValue = new String[5];
    private InputMethodManager imm;
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * In-memory copy of the stored settings from SKBSettingsDatabase.getAll(); the save methods
     * write to both this object and the database, and the pickers read their starting values from
     * its getters rather than from mProfileItemsValue.
     */
    private ListViewItem.ListTypeSetting settings;
    private Button mNextBtn= null;
    private String[] heightValue;
    private String[] WeightIntegerValue;
    private String[] WeightpointValue;
    private String[] BirthYearValue;
    private String[] BirthMonthValue;
    private String[] BirthDayValue;
    /**
     * True while the name editor is shown or a picker dialog is open. Row listeners check it: when
     * true, a tap only commits the name; when false, the tap opens that row's picker.
     */
    private boolean NoneDoubleEvent = false;
    /**
     * Starting wheel indexes for the next picker. The birth, height and weight rows share these
     * fields, and each row sets them again just before it builds its dialog.
     */
    private int mSelectItem_1;
    private int mSelectItem_2;
    private int mSelectItem_3;

    /**
     * Current calendar year, set in setupBirthListView; YEAR_OFFSET is year - 100 and is the value
     * at index 0 of the year wheel.
     */
    private int year;
    private int YEAR_OFFSET;
    /**
     * Subtracted from the stored height to get the wheel index: a stored 170 gives index 140.
     */
    final int HEIGHT_OFFSET = 30;
    /**
     * Subtracted from the integer part of the stored weight to get the first wheel index: a stored
     * 65.5 gives 35 for the integer wheel.
     */
    final int WEIGHT_FIRSTPOSITION_OFFSET = 30;
    final int STEP_OFFSET = 1000;
    /**
     * Month and day are stored 1-based and the wheels are 0-based, so May 3 becomes indexes 4 and
     * 2.
     */
    final int MONTH_OFFSET = 1;
    final int DAY_OFFSET = 1;

    private TextView mBirthValue;
    private LinearLayout birthItem;
    private LinearLayout heightItem;
    private LinearLayout weightItem;
    private LinearLayout genderItem;
    /**
     * Set when back closes the name editor, so that onKeyDown swallows the matching back key event
     * instead of running the close handler; onKeyDown and the Done action clear it again.
     */
    private boolean mBackKeypadDisapear = false;
    /**
     * The one picker that is currently open, or null when none is open. Every close path sets it
     * back to null, and a row opens a new dialog only when it is null.
     */
    private CustomSlideBottomDialog mSlidePopupDialog;
    /**
     * False only when the launching intent passes profileInitDone=false and the stored profile is
     * not yet registered; in that case all five fields start empty.
     */
    private boolean mProfileinitdone;
    private ScreenConfig mScreenConfig;
    /**
     * Single blank entry used as the first wheel of the height picker, so that the heights sit on
     * the second wheel.
     */
    final String[] emptyValue = new String[] {" "};

    private Button mGenderFemail ;
    private Button mGenderMail;
    private TextView mHeightValue;
    private TextView mWeightValue;
    private TextView mNameValue;
    private BackPressEditText mNameEditValue;
    private LinearLayout mNameItemText;

    /**
     * Rebuilt on each row tap so that the confirm button of the dialog created next writes the
     * field for that row and then closes the dialog.
     */
    private View.OnClickListener mButtonRightListener;

    private LinearLayout mInitProfileLayout1;
    private TextView mWelcome;
    private LinearLayout mInitProfileLayout3;
    private TextView mIntro;
    private LinearLayout mInitProfileLayout4;

    /**
     * Set to true in onCreate; setupNameView shows the editor and the keyboard for an empty name
     * only when this is true.
     */
    boolean isSoftKeyboardVisible;

    /**
     * Layout weights read once right after setContentView; setInitOriginalLayout puts them back
     * before each status-bar adjustment, so repeated adjustments start from the XML values instead
     * of building on each other.
     */
    private float mOriginalLayout1Weight;
    private float mOriginalLayout2Weight;

    private LinearLayout mInitProfileLayout2;

    /**
     * Recomputes the Next button from the fill count and replaces its click listener each time, so
     * the listener always matches the current state.
     */
    private void updateUI(){

        int data_fillNum = 0;
        for(int i =0 ; i < mProfileItemsValue.length; i++){
            if(mProfileItemsValue[i].length() > 0){
                data_fillNum ++;
            }
        }
        // Looked up again on each call, so this method also works when it is called before
        // setupButtonView has assigned the field.
        mNextBtn = (Button) findViewById(R.id.next);

        // All five slots are non-empty: a full array gives 5 == 5, and one blank slot gives 4,
        // which takes the disabled branch.
        if(data_fillNum == mProfileItemsValue.length){
            mNextBtn.setEnabled(true);
            mNextBtn.setTextColor(getColor(SKBInitProfileActivity.this, R.color.colorBgColor));
            mNextBtn.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.selector_btn_click));
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the editor is open, the first tap on Next commits the name instead of
                    // moving on. An empty editor re-saves the previous name from slot 0, so the
                    // stored name is never blanked through the editor.
                    if(mNameEditValue != null && mNameEditValue.getVisibility() == View.VISIBLE){
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }else {
                        // The profile is complete, so the setup moves on to
                        // SKBInitConnectReadyActivity.
                        Intent intent = new Intent();
                        intent.setClass(SKBInitProfileActivity.this, SKBInitConnectReadyActivity.class);

                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so back on the next
                        // screen does not return here.
                        finish();
                    }
                }
            });
        }else{
            mNextBtn.setTextColor(getColor(SKBInitProfileActivity.this, R.color.colorSettingsButtonDisable));
            mNextBtn.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.btn_full_disabled));
            mNextBtn.setEnabled(false);
            // The button is disabled here, but the check below can enable it again during name
            // editing; this listener then only commits the name.
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mNameEditValue != null && mNameEditValue.getVisibility() == View.VISIBLE){
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                }
            });
        }
        // While the name editor is visible, Next stays tappable whatever the fill count, so
        // tapping it can close the editor. setKeyPadOut then reaches updateUI again and sets the
        // real state.
        if(mNameEditValue != null && mNameEditValue.getVisibility() == View.VISIBLE){
            mNextBtn.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the language goes before setContentView, the original weights
        // are saved before any layout adjustment, and the name row is built last inside
        // setupProfileData because it uses the other row views.
        super.onCreate(savedInstanceState);
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(SKBInitProfileActivity.this);
        NoneDoubleEvent = false;
        mBackKeypadDisapear = false;
        setContentView(R.layout.activity_init_profile);
        // Must run before setupNameView calls LayoutViewReload, which first restores these saved
        // weights.
        setOriginalLayout1Height();
        setOriginalLayout2Height();
        backPressCloseHandler = new BackPressCloseHandler(this);
        Intent intent = getIntent();
        // Launchers can pass profileInitDone=false to start with blank fields; when there are no
        // extras, stored values are shown. A registered profile overrides both cases in
        // setupProfileData.
        if(intent.getExtras() != null){
            mProfileinitdone = intent.getExtras().getBoolean("profileInitDone");
        }else{
            mProfileinitdone = true;
        }

        mScreenConfig = new ScreenConfig(SKBInitProfileActivity.this);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The editor only auto-opens for an empty name when this flag is true, so it is set before
        // setupProfileData builds the name row.
        setSoftkeyboardVisible(true);


        setupButtonView();
        setupProfileData();
        // Runs after setupProfileData because these tap-outside listeners read mNameEditValue,
        // which setupNameView assigns.
        setEditTextOutClick();
        setupItemFontSize();
    }

    /**
     * Sets the welcome and intro text sizes from pixel values converted with FontConverter.pxToDp
     * and applied in dip units.
     */
    private void setupBgFontSize(){
        TextView mTextView = (TextView) findViewById(R.id.welcome);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConverter.pxToDp(this, 66));

        mTextView = (TextView) findViewById(R.id.intro);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConverter.pxToDp(this, 44));
    }

    /**
     * Converts a set of pixel sizes to dp with FontConverter.pxToDp and logs the screen height
     * reported by ScreenConfig.
     */
    private void setupItemFontSize(){
        int mTitletextSize = FontConverter.pxToDp(this, 66);
        int mTitlestatustextSize = FontConverter.pxToDp(this, 44);
        int mListDatetextSize = FontConverter.pxToDp(this, 55);
        int mListUnittextSize = FontConverter.pxToDp(this, 48);
        int mListStatuextSize = FontConverter.pxToDp(this, 70);
        int mButtonStatuextSize = FontConverter.pxToDp(this, 60);
        int mListOrange = FontConverter.pxToDp(this, 140);
        int mExercisetextSize = FontConverter.pxToDp(this, 360);

        int mListItemMainTitle = FontConverter.pxToDp(this, 54);
        int mListItemSubTitle = FontConverter.pxToDp(this, 50);
        int mListRestbreakTitle = FontConverter.pxToDp(this, 72);
        int dialog_bottom_textsize = FontConverter.pxToDp(this,40);

        int mTextSize1 = FontConverter.pxToDp(this,36);
        int mTextSize2 = FontConverter.pxToDp(this,30);
        int checkbox = FontConverter.pxToDp(this,80);
        int mTextSize3 = FontConverter.pxToDp(this,38);
        int mListsignTitle = FontConverter.pxToDp(this, 88);
        ScreenConfig mscreen = new ScreenConfig(SKBInitProfileActivity.this);

        LogUtil.i("ssooki", "mscreen.getScreenHeight()" + mscreen.getScreenHeight());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Applies the language again when the activity comes back from the stopped state, in case
        // it was changed on another screen.
        mLanguage.changeConfiguration(SKBInitProfileActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("ssooki", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("ssooki", "onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        LogUtil.i("ssooki", "onKeyDown");
        // Back always returns true, so the default finish never runs. It goes to
        // backPressCloseHandler, unless it is the back press that just closed the name editor, in
        // which case the flag is cleared and the key is consumed. Other keys return false.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                if (!mBackKeypadDisapear) {
                    backPressCloseHandler.onBackPressed();
                } else {
                    mBackKeypadDisapear = false;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the color for a resource id from the given context's resources; it is static so that
     * it can be called with any context.
     */
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return context.getResources().getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Gender, birth, height and weight are built before the name row, because setupNameView calls
     * setClickItemStatus, which sets backgrounds on birthItem, heightItem and weightItem.
     */
    private void setupListView(){
        setupGendertListView();
        setupBirthListView();
        setupHeightListView();
        setupWeightListView();
        setupNameView();
    }

    private void setupProfileData(){

        // Loads the stored settings; a registered profile forces the filled-in path, whatever the
        // intent said.
        SKBSettingsDatabase.init(this);
        settings = SKBSettingsDatabase.getAll();

        if(settings.getProfileReg()){
            mProfileinitdone = true;
        }

        // With a new profile all five slots become empty strings, so updateUI disables Next and
        // the name editor opens.
        if(!mProfileinitdone) {
            for (int i = 0; i < mProfileItemsValue.length; i++) {
                mProfileItemsValue[i] = "";
            }
        }else {
            mProfileItemsValue[0] = settings.getProfileName();
            // Gender code -1 means unset and 0 means male; any other code is shown as female.
            if(settings.getProfileGender() == -1){
                mProfileItemsValue[1] = "";
            }else{
                if(settings.getProfileGender() == 0){
                    mProfileItemsValue[1] = getString(R.string.Male);
                }else{
                    mProfileItemsValue[1] = getString(R.string.Female);
                }
            }
            // The split uses the regex [.] because split takes a pattern and a bare dot would
            // match every character.
            String[] dbBirth = settings.getProfileBirth().toString().split("[.]");
            for(int i =0; i < dbBirth.length ; i++){
                LogUtil.i("ssooki", "dbBirth" + dbBirth[i]);
            }
            // Keeps only the first three dot-separated parts, so "1990.5.3.0" becomes "1990.5.3".
            // This rewrite goes to the in-memory settings only, not to the database.
            if(dbBirth.length > 1){
                String birth = dbBirth[0]+ "."+ dbBirth[1] + "."+ dbBirth[2];
                settings.setProfileBirth(birth);
            }
            mProfileItemsValue[2] = settings.getProfileBirth();
            mProfileItemsValue[3] = settings.getProfileHeight();
            // Stored height is a bare number; a non-empty value gets the unit for display, so
            // "170" shows as "170 cm". Weight below is handled the same way with " kg".
            if(mProfileItemsValue[3].length() == 0) {
                mProfileItemsValue[3] = "";
            }else{
                mProfileItemsValue[3] = mProfileItemsValue[3] + " cm";
            }
            mProfileItemsValue[4] = settings.getProfileWeight();
            if(mProfileItemsValue[4].length() == 0) {
                mProfileItemsValue[4] = "";
            }else{
                mProfileItemsValue[4] = mProfileItemsValue[4] + " kg";
            }
        }
        // The rows are built only after every slot is filled, because each row reads its slot;
        // updateUI then sets the Next state from the same array.
        setupListView();
        updateUI();
    }

    private void setupButtonView(){
        // Only sets the label and text color; updateUI later sets the enabled state, background
        // and listener.
        mNextBtn = (Button) findViewById(R.id.next);
        mNextBtn.setTextColor(getColor(SKBInitProfileActivity.this, R.color.colorBgColor));
        mNextBtn.setText(getString(R.string.Next));
    }

    private void setupNameView(){
        mNameValue = (TextView) findViewById(R.id.nameValue);
        mNameEditValue = (BackPressEditText)findViewById(R.id.nameEditValue);
        // Adjusts the title and list layout weights for the status bar, starting from the saved
        // original weights.
        LayoutViewReload();

        // An empty name opens the editor right away. The guard is set so that row taps commit the
        // name first, and the other rows are shown inactive.
        if(mProfileItemsValue[0].length() == 0){
            NoneDoubleEvent = true;
            mBackKeypadDisapear = false;

            if(getSoftkeyboardVisible()) {
                mNameValue.setVisibility(View.GONE);
                mNameEditValue.setVisibility(View.VISIBLE);
                showSoftkeyboard();
                // Also forces the keyboard through toggleSoftInput, in addition to the
                // showSoftInput call just above.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }

            mNameEditValue.setText(mProfileItemsValue[0]);
            // Puts the cursor at the end of the prefilled text, which is empty on this path.
            mNameEditValue.setSelection(mProfileItemsValue[0].length());
            // Caps input at SKBDefine.NAME_MAX_LENGTH characters; longer pasted text is cut by the
            // filter.
            mNameEditValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SKBDefine.NAME_MAX_LENGTH)});
            mNameEditValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// The Done key on the keyboard reaches onEditorDoneListener, which commits the name.
			mNameEditValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mNameEditValue.setOnEditorActionListener(onEditorDoneListener);
            mNameEditValue.setOnBackPressListener(onBackPressListener);
            mNameEditValue.requestFocus();
            mNameValue.setOnClickListener(nameValue);
            // false gives the birth, height and weight rows the plain background and enables Next,
            // so tapping it commits the name.
            setClickItemStatus(false);
        }else{
            LayoutViewReload();
            // The name already exists, so only the text label is shown; tapping it opens the
            // editor through nameValue.
            mNameEditValue.setVisibility(View.GONE);
            mNameValue.setText(mProfileItemsValue[0]);
            mNameValue.setVisibility(View.VISIBLE);
            mNameValue.setOnClickListener(nameValue);
            setClickItemStatus(true);
        }
    }

    private void showSoftkeyboard(){
        // Uses the editor as the target view, so it needs mNameEditValue to be assigned.
        imm.showSoftInput(mNameEditValue, 0);
    }

    private void hideSoftKeyboard(){
        // Hides the keyboard through the editor's window token, so this works whichever view in
        // the window has focus.
        imm.hideSoftInputFromWindow(mNameEditValue.getWindowToken(), 0);
    }


    /**
     * A tap outside the text field closes the name editor. Each listed area commits the name when
     * the editor is visible and does nothing otherwise. The listeners read mNameEditValue without
     * a null check, so setupNameView must already have run.
     */
    private void setEditTextOutClick(){

        mInitProfileLayout1 = (LinearLayout)findViewById(R.id.initProfileLayout1);
        mWelcome = (TextView)findViewById(R.id.welcome);
        mInitProfileLayout3 = (LinearLayout)findViewById(R.id.initProfileLayout3);
        mIntro = (TextView)findViewById(R.id.intro);
        mInitProfileLayout4 = (LinearLayout)findViewById(R.id.initProfileLayout4);
        mNameItemText = (LinearLayout)findViewById(R.id.nameItemLayout);
        genderItem = (LinearLayout)findViewById(R.id.genderItem);
        mInitProfileLayout2 = (LinearLayout)findViewById(R.id.initProfileLayout2);
        mBackKeypadDisapear = false;

        mInitProfileLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }

                }
            }
        });
        mWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        mInitProfileLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        mIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        mInitProfileLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        mNameItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });

        genderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
        mInitProfileLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNameEditValue.getVisibility() == View.VISIBLE) {
                    if(mNameEditValue.length()>0){
                        setKeyPadOut(mNameEditValue.getText().toString());
                    }else{
                        setKeyPadOut(mProfileItemsValue[0]);
                    }
                }
            }
        });
    }

    /**
     * The order is: hide the editor and restore the rows, persist the name, then redraw every row
     * and the Next button from the updated array.
     */
    private void setKeyPadOut(String name){
        setFocueDisable();
        saveProfileName(name);
        refreshList();

    }

    /**
     * Hides the keyboard only if some view has focus, but always swaps the editor for the label,
     * makes the rows active again (which runs updateUI) and clears the guard.
     */
    private void setFocueDisable(){
        if(getCurrentFocus()!=null){
            hideSoftKeyboard();
            if(mNameEditValue != null) {
                mNameEditValue.clearFocus();
            }
        }
        if(mNameEditValue != null){
            mNameEditValue.setVisibility(View.GONE);
            mNameValue.setVisibility(View.VISIBLE);
        }
        setClickItemStatus(true);
        NoneDoubleEvent = false;
    }

    private void didBackPressOnEditText() {

        // The flag is set before committing, so the back key that onKeyDown receives next is
        // consumed instead of going to the close handler.
        mBackKeypadDisapear = true;
        if(mNameEditValue.length()>0){
            setKeyPadOut(mNameEditValue.getText().toString());
        }else{
            setKeyPadOut(mProfileItemsValue[0]);
        }
    }

    private void setSoftkeyboardVisible(boolean visible){
        isSoftKeyboardVisible = visible;
    }

    private boolean getSoftkeyboardVisible(){
        return isSoftKeyboardVisible;
    }

    /**
     * true restores the pressable row backgrounds and recomputes Next through updateUI; false
     * shows plain backgrounds and forces Next on so that tapping it commits the name.
     */
    private void setClickItemStatus(boolean status){
        if(status){
            birthItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_selector_btn_click));
            heightItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_selector_btn_click));
            weightItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_selector_btn_click));
            updateUI();
        }else{
            birthItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_bg_nor));
            heightItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_bg_nor));
            weightItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_bg_nor));
            mNextBtn.setEnabled(true);
        }
    }

    private void setupGendertListView(){

        // The two gender buttons share one switch drawable pair: g00 for unset, g02 for male, g01
        // for female, set on both halves together.
        mGenderFemail = (Button)findViewById(R.id.femaie);
        mGenderMail = (Button)findViewById(R.id.maie);

        if(mProfileItemsValue[1].length() == 0){
            mGenderFemail.setBackgroundResource(R.drawable.switch_g00_l);
            mGenderMail.setBackgroundResource(R.drawable.switch_g00_r);
        }else{
            // Male is detected by comparing the display label to R.string.Male, ignoring case; any
            // other non-empty label shows the female state.
            if(mProfileItemsValue[1].equalsIgnoreCase(getString(R.string.Male))){
                mGenderFemail.setBackgroundResource(R.drawable.switch_g02_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g02_r);
            }else{
                mGenderFemail.setBackgroundResource(R.drawable.switch_g01_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g01_r);
            }
        }

        mGenderFemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the editor or a picker is open, a tap only commits the name; otherwise it
                // saves code 1 and redraws the switch.
                if(NoneDoubleEvent) {
                    if (mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                }else{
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
                // Same guard as the female button; without it the tap saves code 0, which is read
                // back as Male.
                if(NoneDoubleEvent) {
                    if (mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                }else{
                    saveProfileGender(0);
                    mGenderFemail.setBackgroundResource(R.drawable.switch_g02_l);
                    mGenderMail.setBackgroundResource(R.drawable.switch_g02_r);
                    refreshList();
                }
            }
        });
    }

    private void setupBirthListView(){

        LogUtil.i("ssooki", "NoneDoubleEvent ===>" + NoneDoubleEvent);
        // 101 year labels, from year - 100 up to the current year. Index 0 is year - 100 and index
        // 100 is the current year, and each label ends with the R.string.YEAR suffix.
        BirthYearValue = new String[101];
        year = Calendar.getInstance().get(Calendar.YEAR);
        YEAR_OFFSET = year - 100;
        for (int i = YEAR_OFFSET; i <= year; i++) {
            BirthYearValue[i - YEAR_OFFSET] = Integer.toString(i)+getString(R.string.YEAR);
        }
        // Month and day labels come from resource arrays, and each one gets its unit suffix, which
        // the confirm handler splits off again.
        BirthMonthValue = getResources().getStringArray(R.array.birthmonth_setting);
        BirthDayValue = getResources().getStringArray(R.array.birthday_setting);
        for(int i = 0 ; i <BirthMonthValue.length ; i ++){
            BirthMonthValue[i] = BirthMonthValue[i] + getString(R.string.MONTH);
        }
        for(int i = 0 ; i <BirthDayValue.length ; i ++){
            BirthDayValue[i] = BirthDayValue[i] + getString(R.string.DAY);
        }

        mBirthValue = (TextView)findViewById(R.id.birthValue);
        mBirthValue.setText(mProfileItemsValue[2]);
        birthItem = (LinearLayout) findViewById(R.id.birthItem);

        birthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the guard set, the tap only commits the name. This also stops a second
                // birth dialog opening while one is still showing.
                if(NoneDoubleEvent) {
                    if (mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                }else{
                    // Reads the stored date from settings in year.month.day form. A birth year 30
                    // years before the current year, month 5 and day 3 gives indexes 70, 4 and 2.
                    if(mProfileItemsValue[2].length() != 0){
                        mSelectItem_1 = Integer.parseInt(settings.getProfileBirth().split("[.]")[0]) - YEAR_OFFSET;
                        mSelectItem_2 = Integer.parseInt(settings.getProfileBirth().split("[.]")[1]) - MONTH_OFFSET;
                        mSelectItem_3 = Integer.parseInt(settings.getProfileBirth().split("[.]")[2]) - DAY_OFFSET;
                    }else{
                        // With no stored date, the wheels start at 1980, January 1; when the
                        // current year is before 1980, the year wheel starts at the current year
                        // instead.
                        if(year < 1980){
                            mSelectItem_1 = year - YEAR_OFFSET;
                            mSelectItem_2 = 0;
                            mSelectItem_3 = 0;
                        }else{
                            mSelectItem_1 = 1980 - YEAR_OFFSET;
                            mSelectItem_2 = 0;
                            mSelectItem_3 = 0;
                        }
                    }
                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Splitting on the unit suffix drops it, so a label such as "1990"
                            // plus the YEAR string gives "1990". The three parts are then joined
                            // with dots in the same form that setup parses.
                            String[] year = mSlidePopupDialog.getCurrentItemString_1().toString().split(getString(R.string.YEAR));
                            String[] month = mSlidePopupDialog.getCurrentItemString_2().toString().split(getString(R.string.MONTH));
                            String[] day = mSlidePopupDialog.getCurrentItemString_3().toString().split(getString(R.string.DAY));
                            String birth = year[0] + "."+ month[0]+ "."+ day[0];
                            saveProfileBirth(birth);
                            // refreshList clears the guard and redraws; the dialog is then closed
                            // and the field set to null so the next tap can open a new one.
                            refreshList();
                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            mSlidePopupDialog = null;
                        }
                    };
                    // Only one picker at a time: the guard is set before the dialog is built, so a
                    // fast second tap takes the commit-name branch instead.
                    if (mSlidePopupDialog == null && !NoneDoubleEvent) {
                        NoneDoubleEvent = true;
                        mSlidePopupDialog = new CustomSlideBottomDialog(SKBInitProfileActivity.this,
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
                        // Back inside the dialog closes it without saving and clears the guard,
                        // but does not call refreshList.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean result = false;
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK: {
                                        NoneDoubleEvent = false;
                                        if (mSlidePopupDialog != null) {
                                            mSlidePopupDialog.close();
                                            mSlidePopupDialog.dismiss();
                                        }
                                        mSlidePopupDialog = null;
                                        result = true;
                                        break;
                                    }
                                }
                                return result;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    private void setupHeightListView(){

        // Shown as the third wheel of the height picker; only the second wheel's value is saved.
        String[] unitValue = new String[] {"cm"};
        heightValue = getResources().getStringArray(R.array.height_setting);
        mHeightValue = (TextView)findViewById(R.id.heightValue);
        mHeightValue.setText(mProfileItemsValue[3]);
        heightItem = (LinearLayout) findViewById(R.id.heightItem);

        heightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the other rows: with the editor or a picker open, the tap only
                // commits the name.
                if(NoneDoubleEvent) {
                    if (mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                }else{
                    //기본값 : 130
                    if(mProfileItemsValue[3].length() == 0){
                        mSelectItem_1 = 130;
                    }else{
                        // Stored height is the bare number from saveProfileHeight, so a stored 170
                        // gives index 140.
                        mSelectItem_1 = Integer.parseInt(settings.getProfileHeight())- HEIGHT_OFFSET;
                    }
                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second wheel holds the height; its label is saved as is, and
                            // saveProfileHeight adds " cm" only for display.
                            saveProfileHeight(mSlidePopupDialog.getCurrentItemString_2());
                            refreshList();
                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            mSlidePopupDialog = null;
                        }
                    };

                    // Single-dialog guard, the same as in the birth row.
                    if (mSlidePopupDialog == null && !NoneDoubleEvent) {
                        NoneDoubleEvent = true;
                        mSlidePopupDialog = new CustomSlideBottomDialog(SKBInitProfileActivity.this,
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

                        // Back closes the picker without saving and clears the guard.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean result = false;
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK: {
                                        NoneDoubleEvent = false;
                                        if (mSlidePopupDialog != null) {
                                            mSlidePopupDialog.close();
                                            mSlidePopupDialog.dismiss();
                                        }
                                        mSlidePopupDialog = null;
                                        result = true;
                                        break;
                                    }
                                }
                                return result;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    private void setupWeightListView(){

        // Integer and decimal parts of the weight come from two resource arrays shown on two
        // wheels; the third wheel list is null.
        WeightIntegerValue = getResources().getStringArray(R.array.weight_setting_integer);
        WeightpointValue = getResources().getStringArray(R.array.weight_setting_point);

        mWeightValue = (TextView)findViewById(R.id.weightValue);
        mWeightValue.setText(mProfileItemsValue[4]);
        weightItem = (LinearLayout) findViewById(R.id.weightItem);
        // Gives the weight row the background for the last row in the list; setClickItemStatus
        // later replaces it when it switches the row backgrounds.
        weightItem.setBackground(SKBInitProfileActivity.this.getResources().getDrawable(R.drawable.list_last_selector_btn_click));

        weightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NoneDoubleEvent) {
                    if (mNameEditValue.getVisibility() == View.VISIBLE) {
                        if(mNameEditValue.length()>0){
                            setKeyPadOut(mNameEditValue.getText().toString());
                        }else{
                            setKeyPadOut(mProfileItemsValue[0]);
                        }
                    }
                }else{
                    // Parses the stored weight from settings: "65.5" gives index 35 for the
                    // integer wheel and 5 for the decimal wheel. With no stored weight, the wheels
                    // start at indexes 20 and 0.
                    if(mProfileItemsValue[4].length() != 0){
                        mSelectItem_1 = Integer.parseInt(settings.getProfileWeight().split("[.]")[0]) - WEIGHT_FIRSTPOSITION_OFFSET;
                        mSelectItem_2 = Integer.parseInt(settings.getProfileWeight().split("[.]")[1]);
                    }else{
                        mSelectItem_1 = 20;
                        mSelectItem_2 = 0;
                    }

                    mButtonRightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two wheel labels are joined with nothing between them, so any
                            // separator must come from the resource strings; setup later splits
                            // the stored value on a dot.
                            String totalWeight = mSlidePopupDialog.getCurrentItemString_1().toString() + mSlidePopupDialog.getCurrentItemString_2().toString();
                            saveProfileWeight(totalWeight);
                            refreshList();
                            if (mSlidePopupDialog != null) {
                                mSlidePopupDialog.close();
                                mSlidePopupDialog.dismiss();
                            }
                            mSlidePopupDialog = null;
                        }
                    };

                    // Single-dialog guard, the same as in the birth and height rows.
                    if (mSlidePopupDialog == null && !NoneDoubleEvent) {
                        NoneDoubleEvent= true;
                        mSlidePopupDialog = new CustomSlideBottomDialog(SKBInitProfileActivity.this,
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

                        // Back closes the weight picker without saving and clears the guard.
                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean result = false;
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK: {
                                        NoneDoubleEvent = false;
                                        if (mSlidePopupDialog != null) {
                                            mSlidePopupDialog.close();
                                            mSlidePopupDialog.dismiss();
                                        }
                                        mSlidePopupDialog = null;
                                        result = true;
                                        break;
                                    }
                                }
                                return result;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Each save method follows the same pattern: update the display slot, the in-memory settings
     * and the database, and mark the profile as registered on the first save, so that a later
     * onCreate loads stored values even when profileInitDone=false is passed.
     */
    private void saveProfileName(String name){

        mProfileItemsValue[0] = name;
        settings.setProfileName(name);
        SKBSettingsDatabase.updateProfileName(name);
        if(!settings.getProfileReg()){
            settings.setProfileReg(true);
            SKBSettingsDatabase.updateProfileReg(true);
        }
    }

    private void saveProfileGender(int gender){
        // Code 0 is male and any other code is female, matching how setupProfileData reads it
        // back.
        if(gender == 0){
            mProfileItemsValue[1] = getString(R.string.Male);
        }else{
            mProfileItemsValue[1] = getString(R.string.Female);
        }

        settings.setProfileGender(gender);
        SKBSettingsDatabase.updateProfileGender(gender);
        if(!settings.getProfileReg()){
            settings.setProfileReg(true);
            SKBSettingsDatabase.updateProfileReg(true);
        }
    }

    private void saveProfileBirth(String birth){

        // The birth string is stored exactly as shown, in year.month.day form, which the birth row
        // parses again with split on a dot.
        mProfileItemsValue[2] = birth;
       settings.setProfileBirth(birth);
        SKBSettingsDatabase.updateProfileBirth(birth);
        if(!settings.getProfileReg()){
            settings.setProfileReg(true);
            SKBSettingsDatabase.updateProfileReg(true);
        }
    }

    private void saveProfileHeight(String height){

        // The display slot gets " cm", but settings and the database keep the bare number that the
        // height row parses with Integer.parseInt.
        mProfileItemsValue[3] = height + " cm";
        settings.setProfileHeight(height);
        SKBSettingsDatabase.updateProfileHeight(height);
        if(!settings.getProfileReg()){
            settings.setProfileReg(true);
            SKBSettingsDatabase.updateProfileReg(true);
        }
    }

    private void saveProfileWeight(String weight){

        // The display slot gets " kg", but the stored value stays bare so that the weight row can
        // split it on a dot.
        mProfileItemsValue[4] = weight + " kg";
        settings.setProfileWeight(weight);
        SKBSettingsDatabase.updateProfileWeight(weight);
        if(!settings.getProfileReg()){
            settings.setProfileReg(true);
            SKBSettingsDatabase.updateProfileReg(true);
        }
    }

    /**
     * Always returns to the label view of the name and attaches the tap handler again; the layout
     * weights are reset from the saved originals first.
     */
    private void refreshNameView(){
        LayoutViewReload();
        mNameEditValue.setVisibility(View.GONE);
        mNameValue.setText(mProfileItemsValue[0]);
        mNameValue.setVisibility(View.VISIBLE);
        mNameValue.setOnClickListener(nameValue);
    }

    private void refreshGenderView(){
        // Same mapping as in setup: empty is unset, a label equal to Male ignoring case is male,
        // and anything else is female.
        if(mProfileItemsValue[1].length() == 0){
            mGenderFemail.setBackgroundResource(R.drawable.switch_g00_l);
            mGenderMail.setBackgroundResource(R.drawable.switch_g00_r);
        }else{
            if(mProfileItemsValue[1].equalsIgnoreCase(getString(R.string.Male))){
                mGenderFemail.setBackgroundResource(R.drawable.switch_g02_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g02_r);
            }else{
                mGenderFemail.setBackgroundResource(R.drawable.switch_g01_l);
                mGenderMail.setBackgroundResource(R.drawable.switch_g01_r);
            }
        }
    }

    private void refreshBirthView(){
        mBirthValue.setText(mProfileItemsValue[2]);
    }

    private void refreshHeightView(){
        mHeightValue.setText(mProfileItemsValue[3]);
    }

    private void refreshWeightView(){
        mWeightValue.setText(mProfileItemsValue[4]);
    }


    /**
     * Clears the guard first, then redraws every row from mProfileItemsValue and recomputes Next;
     * every save path ends here.
     */
    public void refreshList() {
        NoneDoubleEvent = false;

        refreshNameView();
        refreshGenderView();
        refreshBirthView();
        refreshHeightView();
        refreshWeightView();
        updateUI();
    }
    /**
     * Opens the inline editor only when no picker is showing. It sets the guard, shows the rows as
     * inactive, loads the current name with the cursor at the end and forces the keyboard.
     */
    private View.OnClickListener nameValue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(mSlidePopupDialog == null) {
                NoneDoubleEvent = true;
                mBackKeypadDisapear = false;
                setClickItemStatus(false);
                mNameValue.setVisibility(View.GONE);
                mNameEditValue.setVisibility(View.VISIBLE);
                mNameEditValue.setText(mProfileItemsValue[0]);
                mNameEditValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SKBDefine.NAME_MAX_LENGTH)});
                mNameEditValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				mNameEditValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mNameEditValue.setOnEditorActionListener(onEditorDoneListener);
                mNameEditValue.setOnBackPressListener(onBackPressListener);
                mNameEditValue.requestFocus();
                mNameEditValue.setSelection(mProfileItemsValue[0].length());
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                // Returning true consumes each touch on the field, so the EditText does not handle
                // touches itself; every touch just asks for the keyboard again.
                mNameEditValue.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showSoftkeyboard();
                        return true;
                    }
                });
            }
        }
    };

    /**
     * Cancel button of every picker: it clears the guard and closes the dialog without saving or
     * redrawing.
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

    private BackPressEditText.OnBackPressListener onBackPressListener  = new BackPressEditText.OnBackPressListener() {
        @Override
        public void onBackPress() {
            // The editor reports a back press while the keyboard is up; this commits the name and
            // sets the flag that makes onKeyDown swallow the back key.
            didBackPressOnEditText();
        }
    };

    private TextView.OnEditorActionListener onEditorDoneListener = new TextView.OnEditorActionListener() {

        /**
         * editText disappear flag(mBackkeypadDisapear),
         * checks that back key disappeared in the editText keypad
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            LogUtil.i("ssooki","actionId ==>"+ actionId);
            // Only the Done action commits, using the same empty-editor fallback as the
            // tap-outside handlers. Returning false leaves the event unconsumed, so the editor's
            // default Done handling can still run.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                if(mNameEditValue.length()>0){
                    setKeyPadOut(mNameEditValue.getText().toString());
                }else{
                    setKeyPadOut(mProfileItemsValue[0]);
                }

                mBackKeypadDisapear = false;

            }
            return false;
        }
    };
    private void LayoutEditReload(){

        // Starts from the saved weights, then changes the heights of the two sections by the
        // status bar height. If getStatusBarHeight() returned 80 and the offset were 60, the title
        // would lose 60 and the list 20; at or below the offset, the title loses the full height
        // and the list gains it.
        setInitOriginalLayout();

        LinearLayout initProfileLayout1 = (LinearLayout) findViewById(R.id.initProfileLayout1);
        LinearLayout.LayoutParams initProfileLayout1Parm = (LinearLayout.LayoutParams) initProfileLayout1.getLayoutParams();

        if(mScreenConfig.getStatusBarHeight() > SKBDefine.STATUS_BAR_OFFSET){
            initProfileLayout1Parm.height -= SKBDefine.STATUS_BAR_OFFSET;
            int minusEmpty = mScreenConfig.getStatusBarHeight() - SKBDefine.STATUS_BAR_OFFSET;
            LinearLayout initProfileLayout2 = (LinearLayout) findViewById(R.id.initProfileLayout2);
            LinearLayout.LayoutParams initProfileLayout2Parm = (LinearLayout.LayoutParams) initProfileLayout2.getLayoutParams();
            initProfileLayout2Parm.height  -= minusEmpty;
        }else{
            initProfileLayout1Parm.height -= mScreenConfig.getStatusBarHeight();

            LinearLayout initProfileLayout2 = (LinearLayout) findViewById(R.id.initProfileLayout2);
            LinearLayout.LayoutParams initProfileLayout2Parm = (LinearLayout.LayoutParams) initProfileLayout2.getLayoutParams();
            initProfileLayout2Parm.height += mScreenConfig.getStatusBarHeight();
        }
    }

    private void LayoutViewReload(){

        // Same split as LayoutEditReload but applied to the weights. Restoring the originals first
        // is why the two calls in setupNameView do not subtract twice.
        setInitOriginalLayout();

        LinearLayout initProfileLayout1 = (LinearLayout) findViewById(R.id.initProfileLayout1);
        LinearLayout.LayoutParams initProfileLayout1Parm = (LinearLayout.LayoutParams) initProfileLayout1.getLayoutParams();

        if(mScreenConfig.getStatusBarHeight() > SKBDefine.STATUS_BAR_OFFSET){
            // Above the offset, the title weight drops by the offset and the list weight by the
            // remainder; otherwise only the title weight drops, by the full status bar height.
            initProfileLayout1Parm.weight -= SKBDefine.STATUS_BAR_OFFSET;
            int minusEmpty = mScreenConfig.getStatusBarHeight() - SKBDefine.STATUS_BAR_OFFSET;
            LinearLayout initProfileLayout2 = (LinearLayout) findViewById(R.id.initProfileLayout2);
            LinearLayout.LayoutParams initProfileLayout2Parm = (LinearLayout.LayoutParams) initProfileLayout2.getLayoutParams();
            initProfileLayout2Parm.weight  -= minusEmpty;
        }else{
            initProfileLayout1Parm.weight -= mScreenConfig.getStatusBarHeight();
        }
    }

    // 타이틀 LinearLayout 의 기존 Height Weight 저장
    private void setOriginalLayout1Height(){
        // Reads the weight set in the inflated layout params; it must run before any reload
        // changes them, which is why onCreate calls it right after setContentView.
        LinearLayout initProfileLayout1 = (LinearLayout) findViewById(R.id.initProfileLayout1);
        LinearLayout.LayoutParams initProfileLayout1Parm = (LinearLayout.LayoutParams) initProfileLayout1.getLayoutParams();
        mOriginalLayout1Weight = initProfileLayout1Parm.weight;
    }
    // 리스트 LinearLayout 의 기존 Height Weight 저장
    private void setOriginalLayout2Height(){
        LinearLayout initProfileLayout2 = (LinearLayout) findViewById(R.id.initProfileLayout2);
        LinearLayout.LayoutParams initProfileLayout2Parm = (LinearLayout.LayoutParams) initProfileLayout2.getLayoutParams();
        mOriginalLayout2Weight = initProfileLayout2Parm.weight;
    }

    // 타이틀 LinearLayout 의 원래 Height Weight 값 가져오기
    private float getOriginalLayout1Weight(){
        return mOriginalLayout1Weight;
    }

    // 리스트 LinearLayout 의 원래 Height Weight 값 가져오기
    private float getOriginalLayout2Weight(){
        return mOriginalLayout2Weight;
    }

    // 타이틀 LinearLayout 의 원래 Height, Weight 값으로 초기화
    private void setInitOriginalLayout(){
        // Writes the saved weights back into the live layout params of both sections, undoing any
        // earlier status-bar adjustment before a new one is applied.
        LinearLayout initProfileLayout1 = (LinearLayout) findViewById(R.id.initProfileLayout1);
        LinearLayout.LayoutParams initProfileLayout1Parm = (LinearLayout.LayoutParams) initProfileLayout1.getLayoutParams();
        initProfileLayout1Parm.weight = getOriginalLayout1Weight();

        LinearLayout initProfileLayout2 = (LinearLayout) findViewById(R.id.initProfileLayout2);
        LinearLayout.LayoutParams initProfileLayout2Parm = (LinearLayout.LayoutParams) initProfileLayout2.getLayoutParams();
        initProfileLayout2Parm.weight = getOriginalLayout2Weight();
    }
}
