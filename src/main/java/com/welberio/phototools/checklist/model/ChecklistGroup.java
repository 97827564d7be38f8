package com.welberio.phototools.checklist.model;

import java.util.ArrayList;

//Each CheckList has an array of items in the check list
public final class ChecklistGroup
{
	private final String name;
	private ArrayList<ChecklistItem> items;

	public ChecklistGroup(String name, ArrayList<ChecklistItem> initialItems)
	{
		this.name = name;
		items = new ArrayList<>();
		if (initialItems != null)
		{
			// The caller's list is kept, not copied, so later changes to it also show up here.
			items = initialItems;
		}

	}

	/**
	 * The first item's current state decides the new value for every item, so a mixed list becomes
	 * the opposite of item 0. An empty list is left unchanged.
	 */
	public final void toggleAll()
	{
		//default to false or reverse values
		Boolean newValue = false;
		if (items.size() != 0)
		{
			newValue = !items.get(0).getChecked();
		}

		for (ChecklistItem item : items)
		{
			item.setChecked(newValue);
		}
	}

	public final void addItem(ChecklistItem item)
	{
		items.add(item);
	}

	public final ArrayList<ChecklistItem> getItems()
	{
		return items;
	}

	public final String getName()
	{
		return name;
	}

}
