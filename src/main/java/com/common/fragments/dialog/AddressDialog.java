/*
 * Shows a dialog for editing a postal address, fills its fields from a given Address, and on save
 * writes the entered text back into that same Address object before handing it to a listener.
 * getInstance sets the address and listener as plain fields, so when the dialog is recreated
 * initViews falls back to an empty Address and to the host activity as listener.
 */
package com.common.fragments.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.common.R;

import galbeza.framework.fragments.BaseDialogFragment;
import galbeza.framework.models.address.Address;

public class AddressDialog extends BaseDialogFragment {
    private Address address;
    private OnAddressSelectListener onAddressSelectListener;

    public static AddressDialog getInstance(Address address, OnAddressSelectListener onAddressSelectListener) {
        AddressDialog dialog = new AddressDialog();
        dialog.address = address;
        dialog.onAddressSelectListener = onAddressSelectListener;
        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "");
    }

    @Override
    public void initViews() {
        getDialog().setTitle("Address");
        // A missing address starts empty, so every field shows blank and save fills a new object.
        if (address == null) {
            address = new Address();
        }
        // A dialog the system recreates (e.g. on rotation) reports to its host screen again.
        if (onAddressSelectListener == null) {
            // The host activity must implement OnAddressSelectListener here, or the cast throws
            // ClassCastException.
            onAddressSelectListener = (OnAddressSelectListener) getActivity();
        }
        setText(address.getAddressLine1(), R.id.et_address_line1);
        setText(address.getAddressLine2(), R.id.et_address_line2);
        setText(address.getCity(), R.id.et_city);
        setText(address.getPincode(), R.id.et_pincode);
        setText(address.getState(), R.id.et_state);
        setText(address.getCountry(), R.id.et_country);
        setOnClickListener(new int[]{R.id.btn_save});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_save) {
            // The Address is changed in place, so a caller that passed its own object sees the new
            // values as well as receiving them in the callback.
            if (validateData()) {
                address.setAddressLine1(getTextView(R.id.et_address_line1));
                address.setAddressLine2(getTextView(R.id.et_address_line2));
                address.setCity(getTextView(R.id.et_city));
                address.setPincode(getTextView(R.id.et_pincode));
                address.setState(getTextView(R.id.et_state));
                address.setCountry(getTextView(R.id.et_country));
                address.toString();
                // The dialog is dismissed first, then the listener gets the updated address.
                dismiss();
                onAddressSelectListener.onAddressSelect(address);
            }
        }
    }

    public boolean validateData() {
        if (TextUtils.isEmpty(getTextView(R.id.et_address_line1))) {
            showToast(getString(R.string.error_empty_address_line));
            return false;
        }
        if (TextUtils.isEmpty(getTextView(R.id.et_city))) {
            showToast(getString(R.string.empty_city));
            return false;
        }
        if (TextUtils.isEmpty(getTextView(R.id.et_state))) {
            showToast(getString(R.string.empty_state));
            return false;
        }
        if (TextUtils.isEmpty(getTextView(R.id.et_country))) {
            showToast(getString(R.string.empty_country));
            return false;
        }
        return true;
    }

    @Override
    public int getViewID() {
        return R.layout.dialog_address;
    }

    public interface OnAddressSelectListener {
        void onAddressSelect(Address address);
    }
}
