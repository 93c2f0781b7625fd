package tv.dorbetro.helper.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landatia.helper.phone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.dorbetro.helper.phone.bean.HelpStep;
import tv.dorbetro.helper.phone.model.AppItem;
import tv.dorbetro.helper.phone.widget.OpenTVAdbStepItem;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * The steps of one TV model: each HelpStep from the server becomes an AppItem shown by an
 * OpenTVAdbStepItem; a step's picture (from the HelpStep's image URL) is fetched in the
 * background the first time its row shows, then the row shows it.
 */
public class OpenTVAdbStepAdapter extends BaseAdapter {

	private final Context context;
	private List steps = new ArrayList();
	private List items = new ArrayList();
	/** Rows whose picture is being fetched or was asked for once already. */
	private final HashSet requested = new HashSet();

	public OpenTVAdbStepAdapter(Context context) {
		this.context = context;
	}

	public void setSteps(List steps) {
		this.steps = steps;
		// A new list on every call, so a fetch started for the earlier steps finds its owner
		// replaced and drops its picture.
		items = new ArrayList(steps.size());
		// The set is cleared together with the rows, since the old entries belong only to the
		// previous steps.
		requested.clear();
		for (Object o : steps) {
			HelpStep step = (HelpStep) o;
			AppItem item = new AppItem();
			// Only id and label are copied. The icon arrives later from the fetch.
			item.setId(step.getId());
			item.setLabel(step.getLabel());
			items.add(item);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenTVAdbStepItem view = (OpenTVAdbStepItem) convertView;
		if (view == null) {
			view = (OpenTVAdbStepItem) LayoutInflater.from(context).inflate(R.layout.open_tv_adb_step_item, parent, false);
		}
		// items and steps share positions: row n was built from step n.
		AppItem item = (AppItem) items.get(position);
		if (!view.bind(item)) {
			// A recycled row must not keep another step's picture; this one is fetched once.
			view.getImageView().setImageDrawable(null);
			// add is false for a row already asked for, so a failed fetch is not tried again while
			// these steps are shown.
			if (requested.add(item)) {
				new StepImageTask(item, items).execute(((HelpStep) steps.get(position)).getImageUrl());
			}
		}
		return view;
	}

	/** Fetches one step's picture; the rows show it once it is there (if the list is still the same). */
	private final class StepImageTask extends AsyncTask {
		private final AppItem item;
		private final List owner;

		StepImageTask(AppItem item, List owner) {
			this.item = item;
			this.owner = owner;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return XmppUtils.fetchBitmap((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			// A failed fetch (null) leaves the row without a picture. owner == items compares
			// identity, so a fetch for replaced steps is ignored.
			if (result != null && owner == items) {
				item.setIcon(new BitmapDrawable(context.getResources(), (Bitmap) result));
				// All rows are redrawn so that whichever row shows this item picks up its icon.
				notifyDataSetChanged();
			}
		}
	}
}
