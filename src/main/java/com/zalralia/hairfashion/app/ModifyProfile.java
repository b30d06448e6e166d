/*
 * Edits one field of the user's profile, chosen by the "mode" extra: 1 nickname, 2 signature, 3
 * gender, 4 region, 5 birthday, 6 job title. onCreate shows either the gender buttons (mode 3) or
 * the text box filled from the "value" extra, and sets a title and hint for each mode. The save
 * menu item checks the input, shows the loading dialog and calls submitChange. submitChange passes
 * one value to SessionManager.saveUserInfo along with the shared saveCallback. selectedGender
 * holds 1 for male and 2 for female, and is compared with originalGender so an unchanged gender is
 * not saved.
 */
package com.zalralia.hairfashion.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.api.ModifyUserInfoHandler;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.NavigationBar;
import com.zalralia.hairfashion.widget.ToolsBar;

public class ModifyProfile extends BaseActivity implements View.OnClickListener {

    private NavigationBar navigationBar;
    EditText inputField;
    private Button femaleButton;
    private Button maleButton;
    private TextView genderLabel;

    private ToolsBar toolsBar;

    private ModifyUserInfoHandler saveCallback;

    /**
     * 1 is male and 2 is female; it is set by the gender buttons' clicks and sent as is in mode 3.
     */
    int selectedGender;
    /**
     * The gender passed in with the "gender" extra; it is read only in mode 3.
     */
    private int originalGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);

        // saveCallback is created here, before any save can be triggered.
        initCallback();

        femaleButton = (Button) findViewById(R.id.btn_female);
        femaleButton.setOnClickListener(this);
        maleButton = (Button) findViewById(R.id.btn_male);
        maleButton.setOnClickListener(this);
        inputField = (EditText) findViewById(R.id.et_result);
        inputField.setText(getIntent().getStringExtra("value"));
        // Puts the cursor after the prefilled text.
        inputField.setSelection(inputField.getText().length());

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.addNavigationBarTextMenu(R.id.action_save, "保存");

        genderLabel = (TextView) findViewById(R.id.tv_gender);

        // set tools bar
        toolsBar = (ToolsBar) findViewById(R.id.tools_bar);
        toolsBar.setOnToolsBarMenuClickListener(this);
        // The tools bar is bound but hidden, so this screen never shows it.
        toolsBar.setVisibility(View.GONE);

        // Male is the starting choice. The performClick below runs onClick, which acts only when
        // the choice differs; for example, an original gender of 2 switches it to 2 and restyles
        // both buttons.
        selectedGender = 1;

        if (getIntent().getIntExtra("mode", 0) == 3) {
            originalGender = getIntent().getIntExtra("gender", 0);
            // Any gender extra other than 1, including the default 0, selects female.
            if (originalGender == 1) {
                maleButton.performClick();
            } else {
                femaleButton.performClick();
            }
            findViewById(R.id.layout_gender).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_inputbox).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_gender).setVisibility(View.GONE);
            findViewById(R.id.layout_inputbox).setVisibility(View.VISIBLE);
        }

        // A mode outside 1 to 6 keeps the layout's default title and hint.
        switch (getIntent().getIntExtra("mode", 0)) {
            case 1:
                navigationBar.setTitle("修改昵称");
                inputField.setHint("输入一个有个性的新昵称");
                break;
            case 2:
                navigationBar.setTitle("修改签名");
                inputField.setHint("输入一个有个性的签名");
                break;
            case 3:
                navigationBar.setTitle("修改性别");
                break;
            case 4:
                navigationBar.setTitle("修改地区");
                inputField.setHint("例如：北京");
                break;
            case 5:
                navigationBar.setTitle("修改生日");
                inputField.setHint("例如：1980-01-01");
                break;
            case 6:
                navigationBar.setTitle("修改职务");
                inputField.setHint("例如：店长、美发师");
                break;
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        switch (menuId) {
            case R.id.action_save:
                // In mode 3 an unchanged gender sends nothing, and a changed one is saved without
                // the empty-text check, which applies only to the text modes.
                if ((getIntent().getIntExtra("mode", 0) == 3)
                        && (originalGender == selectedGender)) {
                    break;
                } else if ((getIntent().getIntExtra("mode", 0) == 3)
                        && (originalGender != selectedGender)) {
                    loadingDialog.show();
                    submitChange();
                    break;
                }
                // Whitespace-only text passes this check, because isEmpty only tests for null or
                // zero length.
                if (TextUtils.isEmpty(inputField.getText().toString())) {
                    // getFieldLabel names the field in the message; for example, mode 4 puts the
                    // region label before the suffix.
                    ToastUtil.showToast(getApplicationContext(), getFieldLabel() + "不能为空");
                } else {
                    // The keyboard is hidden before the dialog appears.
                    CommonUtils.hideKeyboard(this);
                    loadingDialog.show();
                    submitChange();
                }
                break;
            default:
                // Other menu ids go to BaseActivity's handling.
                super.onMenuItemClick(menuId);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_female:
                // Tapping the button that is already chosen does nothing; otherwise both buttons
                // swap colors and the label updates.
                if (selectedGender != 2) {
                    selectedGender = 2;
                    femaleButton.setTextColor(getResources().getColor(R.color.white));
                    femaleButton.setBackgroundResource(R.drawable.bg_gender_choose_female_selected);
                    maleButton.setTextColor(getResources().getColor(R.color.bg_gender_choose));
                    maleButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    genderLabel.setText("女");
                }
                break;
            case R.id.btn_male:
                if (selectedGender != 1) {
                    selectedGender = 1;
                    maleButton.setTextColor(getResources().getColor(R.color.white));
                    maleButton.setBackgroundResource(R.drawable.bg_gender_choose_male_selected);
                    femaleButton.setTextColor(getResources().getColor(R.color.bg_gender_choose));
                    femaleButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    genderLabel.setText("男");
                }
                break;
        }
    }

    private void initCallback() {
        saveCallback = new ModifyProfileCallback(this);
    }

    private void submitChange() {
        // Each text mode fills one string slot of saveUserInfo, leaving the rest null and the
        // gender 0; only mode 3 passes a gender. A mode outside 1 to 6 sends nothing, even though
        // the dialog is already showing.
        switch (getIntent().getIntExtra("mode", 0)) {
            case 1:
                SessionManager.getInstance().saveUserInfo(0, inputField.getText().toString(), null, null, null, null, saveCallback);
                break;
            case 2:
                SessionManager.getInstance().saveUserInfo(0, null, null, null, inputField.getText().toString(), null, saveCallback);
                break;
            case 3:
                SessionManager.getInstance().saveUserInfo(selectedGender, null, null, null, null, null, saveCallback);
                break;
            case 4:
                SessionManager.getInstance().saveUserInfo(0, null, null, null, null, inputField.getText().toString(), saveCallback);
                break;
            case 5:
                SessionManager.getInstance().saveUserInfo(0, null, inputField.getText().toString(), null, null, null, saveCallback);
                break;
            case 6:
                SessionManager.getInstance().saveUserInfo(0, null, null, inputField.getText().toString(), null, null, saveCallback);
                break;
        }
    }

    private String getFieldLabel() {
        // Starts empty, so mode 3 or an unknown mode gives an empty label; mode 3 never reaches
        // the empty-input toast.
        String label = "";
        switch (getIntent().getIntExtra("mode", 0)) {
            case 1:
                label = "昵称";
                break;
            case 2:
                label = "签名";
                break;
            case 4:
                label = "地区";
                break;
            case 5:
                label = "生日";
                break;
            case 6:
                label = "职务";
                break;
        }
        return label;
    }

}
