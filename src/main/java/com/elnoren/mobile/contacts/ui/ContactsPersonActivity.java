/*
 * onCreate builds an empty list screen and starts one LoadTask against one of two URLs, both built
 * from the signed-in user's uid. LoadTask fetches the body on a background thread and parses it in
 * onPostExecute on the UI thread. In profile mode it writes the profile into tvPerson. In list
 * mode it fills the contacts field and the adapter in the same order, so onItemClick can map a
 * tapped row straight back to its ContactPersonInfo. Tapping either returns that contact to the
 * caller or opens a nested instance of this same screen for the contact's uid.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts screen: with extra "uid" it shows that person; otherwise the user's contacts, and
 * started for result it returns the chosen ContactPersonInfo as extra "contact".
 */
public class ContactsPersonActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Shows the profile text or any error, and is hidden only after a contact list loads
     * successfully.
     */
    private TextView tvPerson;
    private ArrayAdapter<String> adapter;
    /**
     * Runs parallel to the adapter rows: entry i is the contact behind row i.
     */
    private final List<ContactPersonInfo> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_person);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.viewTitleBar);
        titleBar.ivLeftExit.setVisibility(View.VISIBLE);
        tvPerson = (TextView) findViewById(R.id.tvPerson);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The viewer's own uid goes into both request URLs.
        String myUid = AccountManager.peekInstance().getCurrentAccount().getUid();
        String uid = getIntent().getStringExtra("uid");
        // Any non-null uid, even an empty one, selects profile mode.
        if (uid != null) {
            titleBar.tvLeftExit.setText(R.string.account_info_title);
            new LoadTask(true).execute(ApiUrls.getUserProfileUrl(myUid, uid));
        } else {
            titleBar.tvLeftExit.setText(R.string.contacts);
            new LoadTask(false).execute(ApiUrls.getContactsUrl(myUid));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes contacts directly because names were added to the adapter in the
        // same order as the list.
        ContactPersonInfo info = contacts.get(position);
        // getCallingActivity is non-null only when this screen was started for a result, so it
        // then acts as a picker.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("contact", info));
            finish();
        } else {
            // This drills down into another instance in profile mode; if the contact's uid is
            // null, getStringExtra returns null there and that instance falls back to list mode.
            startActivity(new Intent(this, ContactsPersonActivity.class).putExtra("uid", info.getUid()));
        }
    }

    /** Loads the person's profile or the contacts list, answered as {result, msg} or {result: 0, errorMsg}. */
    private class LoadTask extends AsyncTask<String, Void, String> {

        /**
         * Fixed at construction; it selects which branch onPostExecute parses.
         */
        private final boolean person;

        LoadTask(boolean person) {
            this.person = person;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the UI thread; only the first URL is fetched.
            return HttpUtils.getString(urls[0]);
        }

        @Override
        protected void onPostExecute(String body) {
            // Any exception here, such as malformed JSON or a missing "msg", falls through to the
            // generic error text.
            try {
                JSONObject json = new JSONObject(body);
                // optInt yields 0 when "result" is absent, so anything but 1 counts as a failure;
                // e.g. {result: 0, errorMsg: "x"} shows "x", and a missing errorMsg shows an empty
                // string.
                if (json.optInt("result") != 1) {
                    tvPerson.setText(json.optString("errorMsg"));
                } else if (person) {
                    // The "msg" object is turned back into a string so that Gson can map it onto
                    // UserProfile.
                    UserProfile profile = GsonHolder.getGson().fromJson(json.getJSONObject("msg").toString(), UserProfile.class);
                    tvPerson.setText(profile.getName() + "\n" + profile.getSchoolname());
                } else {
                    // Hiding the text frees the screen for the list; on failure the text stays
                    // visible.
                    tvPerson.setVisibility(View.GONE);
                    // Contacts are appended in the server's order, so that order sets the row
                    // order.
                    contacts.addAll(Arrays.asList(GsonHolder.getGson().fromJson(json.getJSONArray("msg").toString(), ContactPersonInfo[].class)));
                    for (ContactPersonInfo info : contacts) {
                        // Adding names in the same loop order keeps adapter row i matched to
                        // contacts.get(i).
                        adapter.add(info.getName());
                    }
                }
            } catch (Exception e) {
                tvPerson.setText(R.string.exception_data_get_error);
            }
        }
    }
}
