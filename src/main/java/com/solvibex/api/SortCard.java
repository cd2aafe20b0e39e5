/*
 * Renders the sorted-field list as one SORT FIELDS=(...) card, joining each field's buildSortSpec
 * text with commas in list order.
 */
package com.solvibex.api;

import java.util.ArrayList;
import java.util.List;

/**
 * SORT card in (Solvibex) control block
 */
class SortCard implements SolvibexCard {
	private List<SolvibexSortedField> sortFields = new ArrayList<SolvibexSortedField>();

	public List<SolvibexSortedField> getSortFields() {
		return sortFields;
	}

	public void setSortFields(List<SolvibexSortedField> sortFields) {
		this.sortFields = sortFields;
	}

	@Override
	public String buildCard()
	{
		String card = "";
		for (SolvibexSortedField sortField: sortFields) {
			card = SolvibexUtils.appendControl(card,  sortField.buildSortSpec());
		}
		// An empty list gives an empty string rather than a SORT card with no fields.
		if (card.length() > 0) {
			return "SORT FIELDS=("+ card +")";
		} else {
			return "";
		}
	}
}
