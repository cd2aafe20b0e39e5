/*
 * Collects options in order and renders them as one OPTION line of comma-joined toString texts, or
 * an empty string when none were added.
 */
package com.solvibex.api;

import java.util.ArrayList;
import java.util.List;

/**
 * OPTION card in (Solvibex) control block. Contains zero or more OPTION values
 */
class OptionCard implements SolvibexCard {
	private List<SolvibexOption> options = new ArrayList<SolvibexOption>();

	@Override
	public String buildCard()
	{
		String card = "";
		for (SolvibexOption option : options) {
			card = SolvibexUtils.appendControl(card, option.toString());
		}
		if (card.length() > 0) {
			return "OPTION "+card;
		} else {
			return "";
		}
	}

	public List<SolvibexOption> getOptions() {
		return options;
	}

	public void setOptions(List<SolvibexOption> options) {
		this.options = options;
	}
	
	/**
	 * Appends to whatever list is current, including one passed to setOptions.
	 */
	public void add(SolvibexOption option) {
		options.add(option);
	}
}
