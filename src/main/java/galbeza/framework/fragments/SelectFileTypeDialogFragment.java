/*
 * Shows a bottom sheet with a grid of file types, each cell showing a name and an image, and
 * reports the tapped type to a listener. getInstance puts the list and the listener on a new
 * instance. onCreateView hands that list to a CustomListAdapter and passes this fragment as the
 * CustomListAdapterInterface, whose getView fills each cell. A tap dismisses the sheet and passes
 * the item at that position to the listener.
 */
package galbeza.framework.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.R;
import galbeza.framework.models.fileupload.FileTypeData;
import galbeza.framework.utility.Util;

public class SelectFileTypeDialogFragment extends BottomSheetDialogFragment implements CustomListAdapterInterface, AdapterView.OnItemClickListener {

    private CustomListAdapter customListAdapter;
    private GridView gvFileType;
    private List<FileTypeData> fileTypeDataList = new ArrayList<>();
    private SelectFileTypeDialogFragment.FileTypeListener fileTypeListener;

    /**
     * The caller's list is assigned by reference, so the adapter and getView read that same list
     * object.
     */
    public static SelectFileTypeDialogFragment getInstance(List<FileTypeData> fileTypeDataList, SelectFileTypeDialogFragment.FileTypeListener fileTypeListener) {
        SelectFileTypeDialogFragment fragment = new SelectFileTypeDialogFragment();
        fragment.fileTypeDataList = fileTypeDataList;
        fragment.fileTypeListener = fileTypeListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_file_type_dialog, container, false);
        gvFileType = view.findViewById(R.id.gv_file_types);

        // Passing this as the interface lets the adapter call getView below with
        // row_grid_file_type as the layoutId.
        customListAdapter = new CustomListAdapter<FileTypeData>(
                getActivity(), R.layout.row_grid_file_type, fileTypeDataList, this);

        gvFileType.setAdapter(customListAdapter);
        gvFileType.setOnItemClickListener(this);
        return view;
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "select file type");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container,
                        int layoutId, LayoutInflater inflater) {
        Holder holder = null;

        // A new cell is inflated only when there is no recycled view; a recycled cell gets back
        // its Holder from the tag, so findViewById runs once per inflated cell.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, container, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The position indexes the list given to the adapter, so it must stay within that list's
        // size.
        FileTypeData fileTypeData = fileTypeDataList.get(position);
        holder.tvName.setText(fileTypeData.getName());
        Util.setImage(fileTypeData.getImageUrl(), holder.ivFile);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sheet is dismissed before the listener runs. The second argument is always true
        // here.
        dismiss();
        fileTypeListener.onFileTypeSelect(fileTypeDataList.get(position), true);
    }

    /**
     * Caches the name and image views of one grid cell so recycled cells can skip the lookups.
     */
    class Holder {
        TextView tvName;
        ImageView ivFile;

        public Holder(View view) {
            tvName = view.findViewById(R.id.tv_file_type_name);
            ivFile = view.findViewById(R.id.iv_file_type);
        }
    }

    public interface FileTypeListener {
        void onFileTypeSelect(FileTypeData fileTypeData, boolean isDir);
    }
}
