/*
 * Creates a device share: the user names it, selects owned devices in a three-column grid, and
 * lists recipients in one phone field. Recipients are also kept in the contacts list. An entry is
 * added when the contact picker returns (request code 1), or when a typed segment after the last
 * comma reaches 11 characters; each entry ends with a comma in the field. submitShare turns
 * contacts and the adapter's selected devices into two JSON arrays and sends them with the share
 * name to CloudApi.addShare. Devices are requested at start through loadDevices and its callback.
 */
package com.belretra.smartdevice.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.widget.DeviceAdapter;
import com.belretra.smartdevice.widget.GridDividerDecoration;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.bean.ContactsBean;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.DimenUtils;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.SoftKeyboardHelper;
import com.belretra.smartdevice.util.StringHelper;
import com.belretra.smartdevice.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShareActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * activity_new_share.xml start
     */
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    DeviceAdapter adapter;
    private EditText shareNameEdit;
    EditText phoneEdit;
    private ImageView contactButton;
    private Button shareButton;
    /**************activity_new_share.xml end*****/

    ProgressDialog progressDialog;

    private InputMethodManager inputManager;

    /**
     * Read by afterTextChanged to decide whether sharing is allowed; while it is empty, the share
     * button stays disabled.
     */
    public List<TDevice> devices = new ArrayList<>();

    /**
     * Recipients in the order they were added. Each stored name ends with a comma, which
     * submitShare strips.
     */
    ArrayList<ContactsBean> contacts = new ArrayList<>();

    /**
     * When true, onTextChanged skips parsing; beforeTextChanged resets it to false before each
     * change.
     */
    boolean suppressWatch;

    /**
     * Requests the user's own devices; NewShareDevicesCallback handles the reply.
     */
    final void loadDevices() {
        CloudApi.getOwnDevices(new NewShareDevicesCallback(this));
    }

    private void initToolbar() {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = DimenUtils.getStatusBarHeight(this);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        toolbar.setLayoutParams(params);
        toolbar.setTitle("");

        TextView title = bindView(R.id.tv_title);
        title.setText("新建分享");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void handleDone() {
    }

    /**
     * Checks, in order, for a non-blank share name, at least one selected device and a non-blank
     * phone field. It shows one message and stops at the first failure. The phone text is only
     * checked for blankness; the recipients actually sent come from contacts.
     */
    final void submitShare() {
        String shareName = shareNameEdit.getText().toString();
        String shareAccepters = phoneEdit.getText().toString();

        if (StringHelper.isBlank(shareName)) {
            AppNavigator.showMessage(this, "请编辑一个分享名称");
        } else {
            ArrayList<TDevice> devices = adapter.getSelectedDevices();
            if (devices.size() == 0) {
                AppNavigator.showMessage(this, "请至少选择一个要分享的设备");
            } else {
                if (StringHelper.isBlank(shareAccepters)) {
                    AppNavigator.showMessage(this, "请输入要分享人的手机号码");
                } else {
                    JSONArray accepterArray = new JSONArray();
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactsBean contact = contacts.get(i);
                        JSONObject accepter = new JSONObject();
                        try {
                            String name = contact.getName();
                            // Each stored name ends in a comma, so the text before the first comma
                            // is the name. A typed entry stored as 13800000000, becomes
                            // 13800000000, and a picked contact stored as Name, becomes Name.
                            String contactName = name.substring(0, name.indexOf(","));
                            accepter.put("name", contactName);
                            String mobile = contact.getPhoneNo();
                            // Dashes are removed from the number, so 138-0000-0000 is sent as
                            // 13800000000.
                            if (mobile.indexOf("-") != -1) {
                                mobile = mobile.replaceAll("-", "");
                            }
                            accepter.put("mobile", mobile);
                            accepterArray.put(accepter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    JSONArray deviceArray = new JSONArray();
                    shareAccepters = accepterArray.toString();
                    // Each selected device becomes an object holding its device_id and protype_id.
                    for (TDevice d : devices) {
                        JSONObject deviceObject = new JSONObject();
                        try {
                            deviceObject.put("device_id", d.getDevice_id());
                            deviceObject.put("protype_id", d.getProtype_id());
                            deviceArray.put(deviceObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String devicesJson = deviceArray.toString();
                    progressDialog.setMessage("请稍等...");
                    // ShareRequestCallback is given the share name along with this activity.
                    CloudApi.addShare(shareName, shareAccepters, devicesJson, new ShareRequestCallback(this, shareName));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (StringHelper.isBlank(phoneEdit.getText().toString()) || (devices.size() == 0)) {
            shareButton.setEnabled(false);
        } else {
            shareButton.setEnabled(true);
        }
    }

    @Override
    protected void initAfterViews() {
        loadDevices();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        suppressWatch = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_share;
    }

    @Override
    protected void initView() {
        // The grid adapter starts with an empty list, and the swipe layout starts in the
        // refreshing state while loadDevices runs from initAfterViews.
        SoftKeyboardHelper.attach(this);

        initToolbar();

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        shareNameEdit = bindView(R.id.et_sharename);

        phoneEdit = bindView(R.id.et_phone_num);
        // This activity watches the phone field's text and its Done action, and
        // ContactRemoveKeyListener handles its key events.
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnEditorActionListener(this);
        phoneEdit.setOnKeyListener(new ContactRemoveKeyListener(this));


        refreshLayout = bindView(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setProgressViewOffset(false, 0, DimenUtils.dpToPx(this, 24.0F));
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new NewShareRefreshListener(this));

        recyclerView = bindView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridDividerDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DeviceAdapter(this, new ArrayList<TDevice>(), true);
        recyclerView.setAdapter(adapter);

        contactButton = bindView(R.id.iv_contact);
        contactButton.setOnClickListener(new ContactPickClickListener(this));

        shareButton = bindView(R.id.btn_share);
        shareButton.setOnClickListener(new ShareSendClickListener(this));

        // The progress dialog is created only once and then reused. Back can cancel it, but
        // touching outside cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//判断是否有数据携带
            if (data != null) {
                String num = "";//获取手机号码
                ContentResolver resolver = getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));//获取联系人id
                //获取联系人的电话号码
                Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                // When a contact has several numbers, the last row read wins; with none, num stays
                // empty.
                while (phone.moveToNext()) {
                    num = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();

                //把获得的姓名信息在EditView中显示出来
                username += ",";
                phoneEdit.setText(phoneEdit.getText());
                phoneEdit.append(username);
                phoneEdit.setSelection(phoneEdit.getText().toString().length());

                ContactsBean contact = new ContactsBean(username, num);
                contacts.add(contact);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handleDone();
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNum = s.toString();

        if (!suppressWatch) {
            if (phoneNum.indexOf(",") != -1) {
                phoneNum = phoneNum.substring(phoneNum.lastIndexOf(",") + 1, phoneNum.length());
            }
            LogHelper.print("===ssssss=====", phoneNum);

            String pattern = "^[0-9 ,]+$";
            if (phoneNum.matches(pattern)) {
                if (phoneNum.length() == 11) {
                    LogHelper.print("=====mmmmmm111111111======", phoneNum.toString());
                    LogHelper.print("=====phoneNumET.getText()======", phoneEdit.getText().toString());
                    // setText fires the watcher again. The new last segment is empty, so it fails
                    // the pattern, and the empty check below keeps the warning from showing.
                    phoneEdit.setText(phoneEdit.getText() + ",");
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                    ContactsBean contact = new ContactsBean(phoneNum + ",", phoneNum);

                    // This duplicate check relies on ContactsBean's equality.
                    if (!contacts.contains(contact)) {
                        contacts.add(contact);
                    }
                }
            } else {
                // A non-empty segment containing any other character shows a warning; an empty
                // segment stays silent.
                if (!("".equals(phoneNum)) && !(phoneNum == null)) {
                    ToastHelper.showToast(this, "请输入正确的手机号码");
                }
            }
        }
    }
}
