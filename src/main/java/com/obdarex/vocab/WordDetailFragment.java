/*
 * Renders one word page from the Word in its word argument: the word itself, then a definition
 * line built as simple HTML.
 */
package com.obdarex.vocab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.vocab.domain.Word;

public class WordDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragmert_word_detail,
				container, false);
		
		Word word = (Word) getArguments().getSerializable("word");

		TextView wordTextView = (TextView) rootView.findViewById(R.id.word);
		wordTextView.setText(word.getWord());
		TextView definitionTextView = (TextView) rootView.findViewById(R.id.definition);
		// For type noun, definition small dog and test type GRE, the line shows noun in italics, a
		// comma, small dog, then GRE in smaller text.
		String definition = "<i>" + word.getType() + "</i>, " + word.getDefinition() + 
				" <small>" + word.getTestType() + "</small>";
		definitionTextView.setText(Html.fromHtml(definition));

		return rootView;
	}

}
