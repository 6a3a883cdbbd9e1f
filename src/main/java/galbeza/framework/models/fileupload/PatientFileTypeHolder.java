/*
 * Row holder for one group of patient files that share a file type. The constructor builds a
 * horizontal nested list backed by fileDataList. Each bind refills that list from
 * PatientFilesData, sets a title with an optional formatted update date, and shows the type's icon
 * and name. It also wires an options popup whose update and delete items are reported through
 * onEventAction with codes 2 and 3.
 */
package galbeza.framework.models.fileupload;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.holders.BaseHolder;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class PatientFileTypeHolder extends BaseHolder {

    private TextView tvFileType, tvTitle;
    private ImageView ivFileType, ivOption;
    private RecyclerView recyclerView;
    private List<FileData> fileDataList;
    private BaseRecycleAdapter recycleAdapter;

    public PatientFileTypeHolder(View itemView) {
        super(itemView);
        tvFileType = itemView.findViewById(R.id.tv_file_type);
        tvTitle = itemView.findViewById(R.id.tv_file_title);
        ivFileType = itemView.findViewById(R.id.iv_file);
        recyclerView = itemView.findViewById(R.id.rv_files);
        ivOption = itemView.findViewById(R.id.iv_option);
        // This list is handed to the adapter only once, here. onBind clears and refills this same
        // list and then calls notifyDataSetChanged, and never passes a new list.
        fileDataList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recycleAdapter = new BaseRecycleAdapter(context, fileDataList);
        manager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(recycleAdapter);

    }

    @Override
    public void onBind(int position, Object data) {
        super.onBind(position, data);
        // Row colours alternate by position: even positions (0, 2, 4…) are white and odd positions
        // use window_background.
        if (position % 2 == 0) {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.window_background));
        }
        long updated = 0;
        String formatedDate = "";

        PatientFilesData filesData = (PatientFilesData) data;
        FileTypeData fileTypeData = filesData.getFileTypeData();
        // An updated value of 0 means no date is shown. Any other value is treated by new Date as
        // epoch milliseconds and appended after " - ", so a title Scan becomes Scan - followed by
        // the full month name, a two-digit day, a comma and the year.
        if (filesData.getUpdated() != 0) {
            updated = filesData.getUpdated();
            formatedDate = " - " + RaltatroDateUtils.convertDateFormat(new Date(updated), "MMMM dd,yyyy");
        }
        tvTitle.setText(filesData.getTitle() + formatedDate);

        // fileTypeData is used without a null check, so each PatientFilesData must carry a file
        // type.
        Util.setImage(fileTypeData.getImageUrl(), ivFileType);

        tvFileType.setText(fileTypeData.getName());
        fileDataList.clear();
        // getFiles must not return null, because addAll throws NullPointerException on a null
        // collection.
        fileDataList.addAll(filesData.getFiles());
        recycleAdapter.notifyDataSetChanged();
        // The click listener is rebuilt on every bind and captures this bind's data, so a recycled
        // row reports the item it currently shows.
        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is created on each click and anchored to the options icon.
                PopupMenu popup = new PopupMenu(context, ivOption);
                //Инфлейтим меню
                popup.getMenuInflater().inflate(R.menu.patient_file_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        // The two menu ids differ, so at most one of the two ifs fires per click.
                        if (itemId == R.id.update_file) {
                            onEventAction(2, data);
                        }
                        if (itemId == R.id.delete_file) {
                            onEventAction(3, data);
                        }
                        // Returning true marks every menu click as handled, including items other
                        // than update and delete.
                        return true;
                    }
                });

                popup.show();
            }
        });


    }
}
