/*
 * Binds language entries to rows that show a name, a flag, and a check mark on the selected
 * position, and reports row taps to an OnLanguageSelectedListener. The owner passes the list and
 * the starting position to the constructor. It registers the listener with setOnItemClickListener
 * so that taps reach it.
 */
package com.renvovia.tohome.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.BankAccount2;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
	private List<BankAccount2> items;
	/**
	 * The position whose check icon is visible. It starts at the constructor value and is
	 * overwritten by each tap.
	 */
	private int selectedPosition;
	private Context context;
	private OnLanguageSelectedListener listener;

	public LanguageAdapter(Context context, List<BankAccount2> items, int selectedPosition) {
		this.context = context;
		this.items = items;
		this.selectedPosition = selectedPosition;
	}

	public void setOnItemClickListener(OnLanguageSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(LanguageViewHolder holder, @SuppressLint("RecyclerView") int position) {
		final BankAccount2 item = items.get(position);

		holder.titleText.setText(item.accountName);
		holder.flagIcon.setImageResource(item.accountType);

		// INVISIBLE rather than GONE keeps the check mark's space, so names line up across
		// selected and unselected rows.
		holder.checkIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
		holder.itemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler uses the position this row was bound with. It updates the stored
				// selection even when no listener is set.
				selectedPosition = position;
				if (listener != null) {
					listener.onItemClick(position, item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.cell_language_item, viewGroup, false);
		return new LanguageViewHolder(view);
	}

	class LanguageViewHolder extends RecyclerView.ViewHolder {
		TextView titleText;
		ImageView checkIcon, flagIcon;
		LinearLayout itemContainer;

		public LanguageViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.textTitle);
			checkIcon = (ImageView) itemView.findViewById(R.id.checkingIcon);
			flagIcon = (ImageView) itemView.findViewById(R.id.flagIcon);
			itemContainer = (LinearLayout) itemView.findViewById(R.id.itemView);
		}
	}

	/**
	 * Receives the tapped row's position and its entry.
	 */
	public interface OnLanguageSelectedListener {
		public void onItemClick(int index, BankAccount2 item);
	}
}
