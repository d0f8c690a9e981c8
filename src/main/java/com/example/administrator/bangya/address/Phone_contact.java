/*
 * Reads the device contacts on a background thread into the shared static CompanyService.colllist,
 * then hands that list to a Phone_listview adapter and hides the progress bar. Each contact gets
 * its display name plus the phone number and email queried by its contact ID. The handler uses the
 * adapter and progress bar assigned in initView. onDestroy interrupts and joins the loader before
 * emptying the shared list, so no contact is added after the clear.
 */
package com.example.administrator.bangya.address;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Phone_listview;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.Utils;

public class Phone_contact extends BaseActivity {
    private ListView litview;
    private TextView goback;
    private View return_yingyong;
    private Phone_listview phonlist;
    private Mobilecontactlist mobt;
    private ProgressBar progress;
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the loader started before super.onCreate runs.
        setContentView(R.layout.activity_phone_contact);
        ActivityColleror2.addActivitymain(this);//管理这些activity
        thread = new Thread(runnable);
        thread.start();
        super.onCreate(savedInstanceState);
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Passes the whole shared list, so any contacts already in colllist are shown
            // alongside the new ones.
            phonlist.ref(CompanyService.colllist, Phone_contact.this);
            progress.setVisibility(View.GONE);
            return false;
        }
    });
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };


    private void initData() {
        ContentResolver resolver = getApplicationContext()
                .getContentResolver();
        // 根据设置的条件查询联系人（获取所有联系人），这里的cursor相当于结果集

        Cursor cursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null,
                null);
        // A null or empty result is treated as missing contacts permission; the toast and the
        // spinner hide are posted to the main thread.
        if (cursor != null && cursor.getCount() > 0) {
            // 通过行index获取（ID）；离开界面时（interrupt）停止读取
            while (!Thread.currentThread().isInterrupted() && cursor.moveToNext()) {
                // A new entry is made per contact; when a contact has several numbers or
                // addresses, only the last one read is kept.
                mobt = new Mobilecontactlist();
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                mobt.name = name;

                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // 通过该ID（人物ID）查询电话表格(注意_ID不能改变)
                Cursor phones = resolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                        null, null);

                // 由于查询出的结果phones也为结果集，所以遍历
                while (phones.moveToNext()) {
                    String phoneNumber = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Dashes and spaces are stripped, e.g. "12-34 56" becomes "123456".
                    phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                    mobt.phone = phoneNumber;
                }
                // 查询邮箱 查询条件为 根据联系人ID
                Cursor emails = resolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                        null, null);
                if (emails != null) {
                    while (emails.moveToNext()) {
                        String address = emails
                                .getString(emails
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        mobt.mail = address;
                    }
                }

                // Contacts are added even when they have no phone or email.
                CompanyService.colllist.add(mobt);
                if (emails != null) {
                    emails.close();
                }
                if (emails != null) {
                    phones.close();
                }
            }
            // Sent once after the loop, also when an interrupt stopped it early.
            handler.sendEmptyMessage(1);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showShortToast(MyApplication.getContext(), "请手动添加读取联系人权限");
                    progress.setVisibility(View.GONE);
                }
            });
        }
        // The contacts cursor is closed on both branches, after the result has been posted.
        if (cursor != null) {
            cursor.close();
        }

    }

    @Override
    protected void initView() {
        litview = (ListView) findViewById(R.id.phonelistview);
        goback = (TextView) findViewById(R.id.goback);
        return_yingyong = findViewById(R.id.return_yingyong);
        progress = (ProgressBar) findViewById(R.id.progress);
        return_yingyong.setOnClickListener(onclick);
        // The adapter starts empty; it is filled only when the loader's message arrives.
        phonlist = new Phone_listview(getLayoutInflater());
        litview.setAdapter(phonlist);
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == return_yingyong.getId()) {
                Utils.finish(Phone_contact.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);//管理这些activity
        // Empties the shared static list on exit, once the loader has stopped: it checks the
        // interrupt flag before each contact, so join() waits for one contact at most.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared only after join returns, so the loader cannot add entries after this.
        CompanyService.colllist.clear();
    }
}
