/*
 * Numbers the entries by their position in the given list, so the greeting must come first in the
 * list; a null list leaves the map empty.
 */
package com.galritra.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The help questions by number: 0 is the greeting that lists them, n the answer to question n.
 */
public class HelpQuestions {

	public Map<Integer, HelpQuestion> questionMap = new HashMap<Integer, HelpQuestion>();

	public HelpQuestions(List<HelpQuestion> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				questionMap.put(i, list.get(i));
			}
		}
	}
}
