/*
 * Holds one checklist entry: a name set at construction and a checked flag that can be changed
 * later through its setter.
 */
package com.welberio.phototools.checklist.model;

//Item is composed of a name and a check mark
public final class ChecklistItem
{
	private String name;
	private Boolean checked;

	public ChecklistItem(String name, Boolean checked)
	{
		this.name = name;
		this.checked = checked;
	}

	public ChecklistItem(String name, String checked)
	{
		this.name = name;
		// Boolean.valueOf gives true only for "true" in any letter case; null or any other text
		// gives false.
		this.checked = Boolean.valueOf(checked);
	}

	public final Boolean getChecked()
	{
		return checked;
	}

	public final void setChecked(Boolean checked)
	{
		this.checked = checked;
	}

	public final String getName()
	{
		return name;
	}
}
