/*
 * Renders a field list as one card: each field's toPLF text, comma-joined, inside a FIELDS=(...)
 * clause after the keyword a subclass passes in.
 */
package com.solvibex.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for INREC and OUTREC cards.
 */
abstract class InrecOutrecCard implements SolvibexCard {

	private List<SolvibexField> fields = new ArrayList<SolvibexField>();


	public List<SolvibexField> getFields() {
		return fields;
	}


	public void setFields(List<SolvibexField> fields) {
		this.fields = fields;
	}
	
	
	protected String buildFieldsCard(String cardType) {
		String card = "";
		for (SolvibexField field : fields) {
			card = SolvibexUtils.appendControl(card, field.toPLF());
		}
		// With no fields, no card text is produced at all.
		if (card.length() > 0) {
			return cardType + " FIELDS=("+ card +")";
		} else {
			return "";
		}
	}

}
