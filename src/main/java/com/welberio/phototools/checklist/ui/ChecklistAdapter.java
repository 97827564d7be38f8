package com.welberio.phototools.checklist.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welberio.phototools.checklist.model.ChecklistItem;
import com.welberio.phototools.pro.R;

import java.util.ArrayList;
import java.util.Objects;

public final class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ChecklistViewHolder>
{
	private final Context context;
	private final ArrayList<ChecklistItem> items;

	public ChecklistAdapter(Context context, ArrayList<ChecklistItem> items)
	{
		this.context = context;
		this.items = items;
	}

	//item count
	@Override
	public int getItemCount()
	{
		return items.size();
	}

	//bind the item at the position to the holder
	@Override
	public void onBindViewHolder(final ChecklistViewHolder holder, int position)
	{
		//Get and set the textview to the name of the item
		ChecklistItem item = items.get(position);
		holder.getTextView().setText(item.getName());

		//Allow the marquee to scroll the textview
		holder.getTextView().setSelected(true);

		//Get and set strikethrough if the item is checked
		if (item.getChecked())
		{
			holder.getTextView().setPaintFlags(
				holder.getTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else
		{
			// Holders are reused, so an unchecked row must drop the strikethrough it may still
			// carry; the other paint flags stay.
			holder.getTextView().setPaintFlags(
				holder.getTextView().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		//When an item is clicked, go through and check for a long click
		//If no long click, toggle strikethrough detail
		//If long click, delete the item
		holder.setListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, final int clickedPosition, boolean isLongClick)
			{
				// clickedPosition is the position the holder reports when the click happens, not the
				// position it was bound at, so it stays correct after deletions shift rows.
				ChecklistItem clickedItem = items.get(clickedPosition);
				if (isLongClick)
				{
					//build a delete prompt dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Delete List item");
					builder.setMessage(
						"Delete List Item \"" + clickedItem.getName() + "\"." );
					builder.setNegativeButton("CANCEL", CancelClickListener.INSTANCE);
					// Deleting goes through the store and needs a selected checklist.
					// requireNonNull throws if there is none. The adapter is then told the row at
					// that position was removed.
					builder.setPositiveButton(
						"CONFIRM",
						(dialogInterface, which) ->
					{
						//on confirmation have the store adjust the values
						ChecklistStore.instance.deleteItem(
							context,
							Objects.requireNonNull(ChecklistStore.instance.getSelectedChecklist()),
							clickedPosition);
						//and notify this adapter
						notifyItemRemoved(clickedPosition);
					});
					//create and show
					Dialog dialog = builder.create();
					dialog.show();

				} else
				{
					//on a simple click toggle the item
					ChecklistStore.instance.toggleItem(
						context, Objects.requireNonNull(ChecklistStore.instance.getSelectedChecklist()),
						clickedPosition);

					//update view
					if (clickedItem.getChecked())
					{
						// The strikethrough follows clickedItem's state as read after the store
						// has toggled the item.
						holder.getTextView().setPaintFlags(
							holder.getTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					} else
					{
						holder.getTextView().setPaintFlags(
							holder.getTextView().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
			}
		});


	}

	//create a holder from the item layout
	@Override
	public ChecklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.checklist_detail_item, parent, false);
		return new ChecklistViewHolder(v);
	}

	public final class ChecklistViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnLongClickListener
	{

		private final TextView textView;
		private OnItemClickListener listener;

		public ChecklistViewHolder(View itemView)
		{
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.detailItemTV);
			itemView.setTag(itemView);
			// The holder handles both gestures itself and passes them to the listener that binding
			// sets.
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		public final TextView getTextView()
		{
			return textView;
		}

		public final void setListener(OnItemClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onClick(View view)
		{
			// This expects binding to have called setListener before any click arrives.
			listener.onItemClick(view, getAdapterPosition(), false);
		}

		@Override
		public boolean onLongClick(View view)
		{
			listener.onItemClick(view, getAdapterPosition(), true);
			// Returning true consumes the long press, so no plain click fires after it.
			return true;
		}
	}


}
