package com.solvibex.api;

/**
 * INREC card in (Solvibex) control block.
 */
class InrecCard extends InrecOutrecCard {
	@Override
	public String buildCard() {
		// Returns an empty string when no fields are set.
		return buildFieldsCard("INREC");
	}
}
