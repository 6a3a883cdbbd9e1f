/*
 * Lists the device contacts that have a phone number, showing one number for each, and reports the
 * number of a tapped row to the callback passed to the factory. initViews asks for the contacts
 * and call-log permissions. Once they are granted, LoadContact shows a progress bar, runs
 * getContacts in the background to build the list and the adapter, then hides the progress bar and
 * attaches the adapter. The fragment also acts as the adapter's row builder through getView,
 * reading rows from contactsInfoList.
 */
package com.raltatro.receptionists.Fragments.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.raltatro.receptionists.Activity.interfaces.OnPhoneNumberPicked;
import com.raltatro.receptionists.Fragments.AppBaseFragment;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.ContactModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;

public class ContactFragment extends AppBaseFragment implements CustomListAdapterInterface {

    ListView logList;
    CustomListAdapter logsAdapter;
    OnPhoneNumberPicked onPhoneNumberPicked;
    /**
     * getContacts replaces this list with a new one; getView reads from the same list the adapter
     * was built with.
     */
    List<ContactModel> contactsInfoList = new ArrayList<>();
    /**
     * The callback is kept only in a field and is called from row clicks in getView.
     */
    public static ContactFragment getInstance(OnPhoneNumberPicked onPhoneNumberPicked){
        ContactFragment contactFragment = new ContactFragment();
        contactFragment.onPhoneNumberPicked = onPhoneNumberPicked;
        return contactFragment;
    }

    @Override
    public void initViews() {
        logList = findView(R.id.lv_contact);
        TedPermission.create()
                .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Loading starts only after both permissions are granted. On denial, a
                        // toast is shown and the list view never gets an adapter.
                        new LoadContact().execute();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        showToast("Please allow the permission to read contact");
                    }
                })
                .check();
    }

    /**
     * Queries every contact sorted by display name in ascending order. For each contact whose
     * HAS_PHONE_NUMBER parses above zero, it runs a second query for phone rows matching that
     * contact's id. The finished adapter is stored in logsAdapter for onPostExecute.
     */
    private void getContacts(){
        contactsInfoList = new ArrayList<>();
        ContentResolver contentResolver = Objects.requireNonNull(getContext()).getContentResolver();
        Cursor cursor =contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (Integer.parseInt(cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    ContactModel contactModel = new ContactModel();
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // Get Contact Name
                    String name = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    contactModel.setDisplayName(name);
                    // The contact id is bound as a selection argument, so the query returns only
                    // that contact's phone rows.
                    Cursor phoneCursor = getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // Use only the first number
                    while (phoneCursor.moveToNext()) {
                        // Get the number
                        String number = phoneCursor.getString(
                                phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contactModel.setPhoneNumber(number);
                        break;
                    }
                    phoneCursor.close();
                    // The model is added whether or not a phone row was found.
                    contactsInfoList.add(contactModel);
                }
            }
        }
        cursor.close();
        // This runs inside doInBackground, so the adapter is created off the main thread and
        // attached to the ListView later.
        logsAdapter = new CustomListAdapter(getActivity(), R.layout.row_calllog_layout, contactsInfoList,this);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent, int layoutID, LayoutInflater mInflator) {
        Holder holder;
        if (row == null) {
            row = mInflator.inflate(layoutID, parent, false);
            holder = new Holder(row);
            row.setTag(holder);
        }else {
            holder = (Holder) row.getTag();
        }
        ContactModel contactModel = contactsInfoList.get(position);
        holder.tvPNumber.setText(contactModel.getDisplayName());
        holder.tvName.setText(contactModel.getPhoneNumber());
        // The date field from the shared call-log row layout is hidden for contacts.
        holder.tvPDate.setVisibility(View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the phone number of the row's contact to the callback given to
                // getInstance.
                ContactFragment.this.onPhoneNumberPicked.onPick(contactModel.getPhoneNumber());
            }
        });
        return row;
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_contact;
    }

    /**
     * Caches the three TextViews found by id in the row layout, so a reused row avoids repeated
     * lookups.
     */
    class Holder{
        TextView tvPNumber;
        TextView tvPDate;
        TextView tvName;

        public Holder(View v){
            tvPNumber = v.findViewById(R.id.phoneNum);
            tvPDate = v.findViewById(R.id.callDate);
            tvName = v.findViewById(R.id.callDuration);
        }
    }



    /**
     * onPreExecute and onPostExecute run on the main thread around the background query, showing
     * and hiding the progress bar.
     */
    private final class LoadContact extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected String doInBackground(Void... params) {
           getContacts();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressBar();
            logsAdapter.notifyDataSetChanged();
            // The adapter is attached here, on the main thread, after getContacts has filled the
            // list.
            logList.setAdapter(logsAdapter);

        }
    }
}
