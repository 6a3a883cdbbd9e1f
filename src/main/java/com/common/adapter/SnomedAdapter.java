/*
 * Backs an autocomplete list of SnomedSearchData entries. A Filter matches each query against the
 * names in listAll. The matches are shown as rows with a name and a hierarchy. A row click, and
 * each filter pass that yields a result list, are reported to an OnSnomedSelectListener. The last
 * query is kept so refreshList can rerun the same match later. list holds the rows on screen and
 * listAll is the set searched, and the caller supplies both.
 */
package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.common.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.snomed.SnomedSearchData;

public class SnomedAdapter extends ArrayAdapter {
	private Context context;
	private List<SnomedSearchData> list;
	/**
	 * Only read here: each filter pass and each refreshList call scans it from start to end.
	 */
	private List<SnomedSearchData> listAll;
	private OnSnomedSelectListener onSnomedSelectListener;
	private String lastQuery = "";

	public SnomedAdapter(Context context, List<SnomedSearchData> objects, List<SnomedSearchData> objectAll,
			OnSnomedSelectListener onSnomedSelectListener) {
		super(context, R.layout.row_auto_medication, objects);
		this.context = context;
		this.list = objects;
		this.listAll = objectAll;
		this.onSnomedSelectListener = onSnomedSelectListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_auto_snomed, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The click listener is set on every bind, not only on inflate, so a recycled row reports
		// the entry at its current position.
		holder.bindData(list.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSnomedSelectListener.onSnomedSelect(list.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Reapplies the last query the filter saw, for example after listAll changes. Before any
	 * query, lastQuery is empty, so every entry matches.
	 */
	public void refreshList() {
		list.clear();
		list.addAll(getFilteredData(lastQuery));
		notifyDataSetChanged();
	}

	public Filter nameFilter = new Filter() {
		// Gives the text the autocomplete field takes when a suggestion is picked, which is the
		// entry's name.
		public String convertResultToString(Object resultValue) {
			SnomedSearchData snomedSearchData = (SnomedSearchData) (resultValue);
			return snomedSearchData.getName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Android runs this off the UI thread. A null constraint returns results whose values
			// are null, and publishResults then does nothing.
			if (constraint != null) {
				// Stored before matching so refreshList reruns this query; a null constraint keeps
				// the previous one.
				lastQuery = constraint.toString();
				ArrayList<SnomedSearchData> suggestions = getFilteredData(constraint.toString());
				FilterResults results = new FilterResults();
				results.values = suggestions;
				results.count = suggestions.size();
				return results;
			} else {
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<SnomedSearchData> filterList = (ArrayList<SnomedSearchData>) results.values;
			if (filterList != null) {
				onSnomedSelectListener.onFilter(filterList, constraint);
				// onFilter hears every non-null result, even an empty one. The rows are only
				// replaced when something matched, so a query with no match leaves the previous
				// suggestions showing.
				if (results.count > 0) {
					clear();
					for (SnomedSearchData snomedSearchData : filterList) {
						add(snomedSearchData);
					}
					notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	class Holder {
		private TextView tvName,tvHirarcy;

		public Holder(View itemView) {
			tvName = itemView.findViewById(R.id.tv_medicine_name);
			tvHirarcy = itemView.findViewById(R.id.tv_hirarcy);
		}

		public void bindData(SnomedSearchData snomedSearchData) {
			tvName.setText(snomedSearchData.getName());
			tvHirarcy.setText(snomedSearchData.getHierachy());
		}
	}

	private ArrayList<SnomedSearchData> getFilteredData(String constraint) {
		// Retrieve the autocomplete results: an entry matches the whole query,
		// or else every space-separated word of it.
		ArrayList<SnomedSearchData> filterList = new ArrayList<>();
		for (SnomedSearchData snomedSearchData : listAll) {
			// First tries a case-insensitive substring test against the whole query.
			boolean isSelect = snomedSearchData.getName().toLowerCase().contains(constraint.toLowerCase());
			if (isSelect) {
				filterList.add(snomedSearchData);
			} else {
				// Otherwise each space-separated word must appear in the name, in any order. For
				// the name "Acute chest pain" and the query "pain acute", the whole query fails
				// but both words are found, so the entry matches.
				String[] split = constraint.split(" ");
				// A query of only spaces splits into no words, and this guard stops it from
				// matching every name.
				boolean isAllWordsSelect = split.length > 0;
				for (int i=0;i<split.length;i++){
					boolean isWordSelect = snomedSearchData.getName().toLowerCase().contains(split[i].toLowerCase());
					if (!isWordSelect) {
						isAllWordsSelect = false;
						break;
					}
				}
				if (isAllWordsSelect) {
					filterList.add(snomedSearchData);
				}
			}
		}
		return filterList;
	}

	/**
	 * Supplied by the caller. onSnomedSelect fires on a row click, and onFilter fires after each
	 * filter pass that has a non-null result list.
	 */
	public interface OnSnomedSelectListener {
		void onSnomedSelect(SnomedSearchData snomedSearchData);

		void onFilter(List<SnomedSearchData> list, CharSequence constraint);

	}
}
