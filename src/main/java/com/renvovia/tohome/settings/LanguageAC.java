/*
 * Shows a two-entry language picker and saves the chosen language code. onCreate sets up the
 * toolbar and list. loadLanguages builds the entries and finds the row for the cached language,
 * and setupAdapter hands both to LanguageAdapter. Picking a different row saves its code to
 * LanguageCache, passes it to BaseApplication.setLanguage, and then leaves the screen.
 */
package com.renvovia.tohome.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.BaseApplication;
import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.LanguageCache;
import com.renvovia.tohome.product.BankAccount2;
import com.renvovia.tohome.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageAC extends AppCompatActivity {

	private RecyclerView recyclerView;
	/**
	 * Each BankAccount2 here holds a language code in accountNumber, a display name in accountName
	 * and a flag drawable id in accountType.
	 */
	private List<BankAccount2> languages;
	private int selectedIndex;

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
			ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
		}
	}

	private void loadLanguages() {

		languages = new ArrayList<>();
		languages.add(new BankAccount2("th", AppUtils.getStringResource(R.string.language_th),
				R.drawable.ic_flag_th));
		languages.add(new BankAccount2("en", AppUtils.getStringResource(R.string.language_en),
				R.drawable.ic_flag_us));

		LanguageCache languageCache = new LanguageCache();
		String current = languageCache.getLanguage();
		// The match ignores case and stops at the first hit. With no match, including a null
		// cached value, selectedIndex keeps the 0 set in onCreate, so "th" is marked.
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).accountNumber.equalsIgnoreCase(current)) {
				selectedIndex = i;
				break;
			}
		}

		setupAdapter();
	}

	private void setupAdapter() {
		LanguageAdapter adapter = new LanguageAdapter(this, languages, selectedIndex);
		adapter.setOnItemClickListener(new LanguageAdapter.OnLanguageSelectedListener() {
			@Override
			public void onItemClick(int index, BankAccount2 item) {
				// Tapping the row that is already selected does nothing, so the cache is rewritten
				// and the screen closed only on a real change.
				if (selectedIndex != index) {
					LanguageCache languageCache = new LanguageCache();
					languageCache.setLanguage(item.accountNumber);
					BaseApplication.setLanguage(item.accountNumber);
					onBackPressed();
				}
			}
		});

		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// setupToolbar enables the up arrow, which reports this id; it closes the screen the
			// same way Back does.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_language);

		setupToolbar();

		selectedIndex = 0;
		// recyclerView must be assigned before loadLanguages runs, because setupAdapter attaches
		// the adapter to it.
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		loadLanguages();
	}
}
