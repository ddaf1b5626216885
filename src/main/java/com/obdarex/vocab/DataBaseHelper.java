/*
 * Copies a prebuilt SQLite dictionary from two raw resources to a storage path kept in shared
 * preferences, then serves queries on its dic table and reads and writes a result table. Most
 * query methods open myDataBase read-only, read a cursor into Word, Question or Pairs objects and
 * close the connection again; several leave it open or return a live cursor. Per-test-type id
 * ranges and word-type names come from the testtypes and wordtypes tables, cached statically on
 * first use and consulted through getMinMax and getWordType. The file at DB_PATH plus DB_NAME must
 * exist, through checkDataBase and copyDataBase, before any open call can succeed.
 */
package com.obdarex.vocab;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.util.Log;

import com.obdarex.vocab.domain.Pair;
import com.obdarex.vocab.domain.Pairs;
import com.obdarex.vocab.domain.Question;
import com.obdarex.vocab.domain.Word;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * onCreate and onUpgrade are empty, and every method here opens the file directly by path into
 * myDataBase instead of using the helper's own database accessors.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	private static String DB_PATH = "";
	/**
	 * Appended directly to DB_PATH with no separator added, so the full path depends on DB_PATH's
	 * own ending.
	 */
	private static String DB_NAME = "dict";
	/**
	 * Filled lazily by getTestTypes and never cleared, so every helper in the process shares the
	 * first list read.
	 */
	private static List<TestType> testTypes;
	/**
	 * Filled lazily by getWordTypes and shared, like testTypes, by all instances.
	 */
	private static List<WordType> wordTypes;
	/**
	 * The single connection every method uses; each open call replaces it and close() closes it
	 * without clearing the field, so later checks use isOpen().
	 */
	private SQLiteDatabase myDataBase;
	/**
	 * Sized 10 here with null slots; selectTestMil replaces both arrays with 15 filled lists
	 * before writing to them.
	 */
	ArrayList<String>[] word = new ArrayList[10];
    ArrayList<String>[] def = new ArrayList[10];
    private final Context myContext;


	/**
	 * DB_PATH is static, so each new helper overwrites it with the stored "db_path" preference,
	 * falling back to the app's databases directory when copyDataBase has never saved one.
	 */
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		SharedPreferences prefs = myContext.getSharedPreferences("pref", 0);
	    DB_PATH = prefs.getString("db_path", "/data/data/com.obdarex.vocab/databases/");
	}

	/**
	 * Check if the database already exist.
	 *
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase() {

		// Stays null when the open attempt throws, which is what the final check relies on.
		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		// True only if the read-only open succeeded; the connection is closed at once, so nothing
		// is held afterwards.
		return checkDB != null ? true : false;
	}
    /**
     * Writes dict1 and then dict2 into one file at DB_PATH plus DB_NAME through a 1 KB buffer; the
     * two resources must be copied in that order to rebuild the file. Returns false after any I/O
     * failure, retrying once in the files directory.
     */
    public boolean copyDataBase() {
		boolean done = true;
		OutputStream myOutput = null;
		InputStream myInput = null;
		try {

			// Open the target db file as the output stream
			myOutput = new FileOutputStream(DB_PATH
					+ DB_NAME);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;

			// The database is stored as two raw resources written one after the other
			myInput = myContext.getResources().openRawResource(
					R.raw.dict1);
			// read returns -1 at end of stream, so the > 0 test ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myInput.close();
            myInput = myContext.getResources().openRawResource(
                    R.raw.dict2);
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myInput.close();
            Log.d("kubo", "dict2");
			myOutput.flush();
			myOutput.close();
			Log.d("kubo", "ok");

		} catch (FileNotFoundException e) {
			done = false;
			e.printStackTrace();
		} catch (IOException e) {
			done = false;
			e.printStackTrace();
		} finally {
			// After an error this closes the streams still open; after a success it does nothing.
			try {
				if (myInput != null) myInput.close();
				if (myOutput != null) myOutput.close();
			} catch (IOException e) {}
		}
		// Retry in the app's files directory when the default path fails
		if (!done && DB_PATH.equals("/data/data/com.obdarex.vocab/databases/")) {
			// After this assignment DB_PATH no longer equals the default, so the recursive call
			// cannot retry again and a second failure returns false.
			DB_PATH = myContext.getFilesDir().getAbsolutePath();
			return copyDataBase();
		}
		if (done) {
			// Saving the path that worked makes later constructors open the file where it was
			// actually written.
			SharedPreferences prefs = myContext.getSharedPreferences("pref", 0);
		    SharedPreferences.Editor editor  = prefs.edit();
		    editor.putString("db_path", DB_PATH);
		    editor.commit();
		}
		return done;
	}
    /**
     * Opens its own read-write connection and adds the result table and an index on dic.word. True
     * is returned only when both statements ran.
     */
    public boolean createIndex(){
        boolean done = false;
        try {
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            myDataBase.execSQL("CREATE  TABLE  IF NOT EXISTS result  (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL UNIQUE , task TEXT NOT NULL , date TEXT NOT NULL , rating FLOAT, score TEXT, info TEXT)");
            // There is no IF NOT EXISTS here, so this fails once the index exists. The exception
            // is caught below, the database is closed and the method returns false, while the
            // result table created first remains.
            myDataBase.execSQL("CREATE  INDEX index_word ON dic(word ASC)");
            myDataBase.close();
            done = true;
        } catch (Exception e) { close(); }
        return done;
    }

	public void openDataBase() throws SQLException {

		//Open the database, closing the one a type look-up may have left open
		if (myDataBase != null) myDataBase.close();
		String myPath = DB_PATH + DB_NAME;
		// Any SQLiteException, such as a missing file, propagates to the caller.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

	}

	public void openDataBaseW() throws SQLException {

		//Open the database
		String myPath = DB_PATH + DB_NAME;
		// Used by the write methods, each of which calls close() when done.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}

    /**
     * The date is stored as text in the default locale's format, so ordering by this column sorts
     * the text, not the calendar date. All five values are bound as arguments rather than
     * concatenated.
     */
    public void writeResults(String task, float rating, String score, String info){
        openDataBaseW();
        String today = DateFormat.getDateInstance().format(new Date());
        String query = "INSERT INTO result(task,date,rating,score,info)";
        query += " VALUES(?,?,?,?,?)";
        myDataBase.execSQL(query, new Object[]{task, today, rating, score, info});
        close();
    }
    public Cursor getResults(String orderBy){
        // "rating" becomes "rating DESC" for best-first; the next line then cannot match it.
        if (orderBy.equalsIgnoreCase("rating")) orderBy += " DESC";
        // For "date" no ORDER BY is sent, so rows come back in the table's scan order. Any other
        // string is passed through verbatim as the ORDER BY clause.
        if (orderBy.equalsIgnoreCase("date")) orderBy = null;
        openDataBase();
        String table = "result";
        String columns[] = {"task","date","rating","score", "info"};
        String selection = null;
        String selectionArgs[] = null;
        String groupBy = null;
        String having = null;
        // The cursor and the read-only connection stay open; the caller must close the cursor.
        return myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }
    /**
     * Builds a SQL script that recreates the result table and refills it. The _id column is left
     * out, so replaying the script numbers rows afresh.
     */
    public List<String> getResultsDump(){
        List<String> dump = new ArrayList<String>();
        dump.add("DROP TABLE IF EXISTS result");
        dump.add("CREATE  TABLE  IF NOT EXISTS result  (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL UNIQUE , task TEXT NOT NULL , date TEXT NOT NULL , rating FLOAT, score TEXT, info TEXT)");
        openDataBase();
        String table = "result";
        String columns[] = {"task","date","rating","score", "info"};
        Cursor dbCursor = myDataBase.query(table, columns, null, null, null, null, null, null);
        String query = "";
        if (dbCursor.moveToFirst()) {
            do {
                query = "INSERT INTO result(task,date,rating,score,info)";
                // Text values are wrapped in double quotes and rating is left bare; a row ("A",
                // "d", 3.5, "8/10", "x") becomes INSERT INTO result(task,date,rating,score,info)
                // VALUES("A","d",3.5,"8/10","x"). A null column becomes the text "null" in quotes.
                query += " VALUES("+"\""+dbCursor.getString(0)+"\"" + ",";
                query += "\""+dbCursor.getString(1)+"\"" +",";
                query += dbCursor.getFloat(2) +",";
                query += "\""+dbCursor.getString(3)+"\""+",";
                query += "\""+dbCursor.getString(4)+"\")";
                dump.add(query);
            } while (dbCursor.moveToNext());
        }
        if (dbCursor != null && !dbCursor.isClosed()) {dbCursor.close();}
        close();
        return dump;
    }
    /**
     * Runs the statements in list order, so a dump from getResultsDump drops and recreates the
     * table before inserting.
     */
    public void writeResults(List<String> queries){
        openDataBaseW();
        for (String q : queries){
            myDataBase.execSQL(q);
        }
        close();
    }
    public void deleteResults(){
        openDataBaseW();
        // Removes every row but keeps the table for later writeResults calls.
        myDataBase.execSQL("delete from result");
        close();
    }

    /**
     * Looks up a word by LIKE inside the test type's id range and word type. If several rows
     * match, each overwrites w and the last one wins; no match returns an empty Word, and an
     * unknown word type maps to -1.
     */
    public Word getWord(String testType, String word, String wordType){
		Word w = new Word();
		Rect rect = getMinMax(testType);
		// The word goes in as a bound LIKE argument, so % and _ in it act as wildcards and ASCII
		// case is ignored.
		String whereStmt = "_id >=" + rect.left + " and _id<="+rect.right + " and word like ? and wordtype=" + getWordType(wordType);
		Log.e("where",  whereStmt);
		openDataBase();
		String table = "dic";
		// A single array entry holding a comma list; it is placed verbatim into the SELECT, so all
		// three columns come back.
		String columns[] = {"_id, word, def"};
		Cursor cursor = myDataBase.query(table, columns, whereStmt, new String[]{word}, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				w.setId(cursor.getInt(0));
				w.setWord(cursor.getString(1));
				w.setDefinition(cursor.getString(2));
				w.setType(wordType);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		close();
		return w;
	}
	/**
	 * Returns every row whose _id lies in the test type's inclusive range, tagging each word with
	 * the testType string exactly as passed.
	 */
	public List<Word> getWords(String testType){
		TestType tT = getTestType(testType);
		int minID = tT.minID;
		int maxID = tT.maxID;
		List<Word> words = new ArrayList<Word>();
		openDataBase();
		String table = "dic";
		String whereStmt = "_id >=" + minID+ " and _id<="+maxID;
		String columns[] = {"_id, word, def, wordtype"};
		Cursor cursor = myDataBase.query(table, columns, whereStmt, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				Word word = new Word();
				word.setId(cursor.getInt(0));
				word.setWord(cursor.getString(1));
				word.setDefinition(cursor.getString(2));
				word.setType(getWordType(cursor.getInt(3)));
				word.setTestType(testType);
				words.add(word);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		close();
		return words;
	}
	/**
	 * Returns the ids in argument order; no arguments give an empty array.
	 */
	public static int[] getIdsFromWords(Word... words) {
		int[] ids = new int[words.length];
		for (int i = 0; i < words.length; i++) {
			ids[i] = words[i].getId();
		}
		return ids;
	}

	public Word[] getWordsByIDS(int[] ids) {
		int n = ids.length;
		String idsStr = "";
		// For ids {12, 3} this builds "12,3," and the substring below drops the trailing comma. An
		// empty array makes substring(0, -1) throw.
		for (int i = 0; i < n; i++) {
			idsStr += ids[i] + ",";
		}
		Log.e("idsStr", idsStr);
		List<Word> words = getWordsByIDS(idsStr.substring(0, idsStr.length() - 1));
		return words.toArray(new Word[words.size()]);
	}
	/**
	 * Fetches the requested ids with an IN clause, then reorders the rows to follow the id string.
	 */
	public List<Word> getWordsByIDS(String idsStr){
		String whereStmt = "_id IN (" + idsStr + ")";
		List<Word> words = new ArrayList<Word>();
		openDataBase();
		String table = "dic";
		String columns[] = {"_id, word, def, wordtype"};
		Cursor cursor = myDataBase.query(table, columns, whereStmt, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				Word word = new Word();
				word.setId(cursor.getInt(0));
				word.setWord(cursor.getString(1));
				word.setDefinition(cursor.getString(2));
				word.setType(getWordType(cursor.getInt(3)));
				// The test type is found from the id by range; an id inside no range makes
				// getTestTypeByCode return null and throw here.
				word.setTestType(getTestType(cursor.getInt(0)));
				words.add(word);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		close();
		// Keep the words in the order of the requested ids
		List<Word> ws = new ArrayList<>();
		String[] idList = idsStr.split(",");

		// For "12,3" the word with id 12 comes first even if the query returned 3 first. Ids not
		// found are skipped; a repeated id adds its word again. Matching is by text, so "012"
		// would not match id 12.
		for (String s : idList) {
			for (Word w : words) {
				if (s.equals("" + w.getId())) {
					ws.add(w);
				}
			}
		}

		return ws;
	}
	/**
	 * Prefix search: "ca" becomes the LIKE pattern "ca%", results are sorted by word and capped at
	 * 100 rows.
	 */
	public List<Word> getWordsByQuery(String query){
        List<Word> words = new ArrayList<Word>();
        openDataBase();
        String table = "dic";
        String columns[] = {"_id", "word, def, wordtype"};
        String selection = "word like ?";
        Cursor cursor = myDataBase.query(table, columns, selection, new String[]{query + "%"}, null, null, "word", "100");
        if (cursor.moveToFirst()) {
            do {
                Word word = new Word();
                word.setId(cursor.getInt(0));
                word.setWord(cursor.getString(1));
                word.setDefinition(cursor.getString(2));
                word.setType(getWordType(cursor.getInt(3)));
                word.setTestType(getTestType(cursor.getInt(0)));
                words.add(word);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        close();
        return words;
    }
    /**
     * Picks 60 distinct random rowids from minID up to but not including maxID, sorts those rows
     * by def and deals them into 15 groups of 4. It uses myDataBase as it stands, so a connection
     * must already be open, and the range must hold at least 60 ids or nums.get throws.
     */
    public void selectTestMil(String testType){
        word = new ArrayList[15];
        def = new ArrayList[15];
        for (int i=0; i<15; i++){
            word[i] = new ArrayList<String>();
            def[i] = new ArrayList<String>();
        }
        int minID = getMinMax(testType).left;
        int maxID = getMinMax(testType).right;
        ArrayList<Integer> nums = new ArrayList<Integer>();
        for (int i=minID; i<maxID; i++){
            nums.add(i);
        }
        Collections.shuffle(nums);
        // The rowid=-1 term matches nothing and lets each appended id start with " or".
        String query = "select word,def from dic where rowid=-1";
        for (int i=0; i< 60; i++){
            query +=" or rowid="+nums.get(i);
        }
        query += " order by def";
        Cursor cursor = myDataBase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            for (int i=0; i<15; i++){
                for (int j=0; j<4; j++){
                    word[i].add(cursor.getString(0));
                    def[i].add(cursor.getString(1));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }

	/**
	 * Builds ten multiple-choice questions from one test type's words; each word is used at most
	 * once across all ten. A lang ending in "m2w" shows the definition and asks for the word.
	 */
	public List<Question> getTestQuestions(String testType, String lang){
		int minID = getMinMax(testType).left;
		int maxID = getMinMax(testType).right;

		// The database is opened only if it is not open, and this method leaves it open.
		if (myDataBase == null || !myDataBase.isOpen()) {
			openDataBase();
		}
		List<Dic> dicList = new ArrayList<Dic>();
		Cursor cursor = myDataBase.query("dic",
				new String[]{"_id, word, def, wordtype"},
				"_id >= " + minID + " and " + "_id <= " + maxID,
				null, null, null, null, null);

		if (cursor.moveToFirst()) {

			do {
				// The columns are read as strings and parsed, so a non-numeric _id or wordtype
				// would throw NumberFormatException.
				int id = Integer.parseInt(cursor.getString(0));
				String word = cursor.getString(1);
				String def = cursor.getString(2);
				int type = Integer.parseInt(cursor.getString(3));
				dicList.add(new Dic(id, word, def, type));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		Collections.shuffle(dicList);
		// Each question gets up to four variants of the same word type, padded with type 6 words
		List<List<Dic>> variantLists = new ArrayList<List<Dic>>();
		for (int i = 0; i < 10; i++) {
			// The first remaining word becomes the question; the shuffle above makes this a random
			// pick.
			Dic question = dicList.get(0);
			List<Dic> variants = new ArrayList<Dic>();
			variants.add(question);
			variantLists.add(variants);
			dicList.remove(question);
			for (Dic dic : dicList) {
				// Distractors must share the word type but not the definition, so no two answers
				// read the same.
				if (question.wordType == dic.wordType && !question.def.equals(dic.def)){
					variants.add(dic);
				}
				// Four is the question word plus three distractors.
				if (variants.size() == 4) break;
			}
			dicList.removeAll(variants);
			// Short groups are padded with words of type 6; if even these run out, vs.get(3) below
			// throws.
			if (variants.size() < 4) {
				for (Dic dic : dicList) {
					if (dic.wordType == 6) variants.add(dic);
					if (variants.size() == 4) break;
				}
				dicList.removeAll(variants);
			}
		}

		List<Question> qs = new ArrayList<>();
		for (List<Dic> vs : variantLists) {
			for (Dic d : vs) {
				Log.e("innerList", d.word);
			}
			Log.e("innerList", "**********");

			Question q = new Question();
			String qw = vs.get(0).word;
			String cd = vs.get(0).def;
			if (lang.endsWith("m2w")) {
				qw = vs.get(0).def;
				cd = vs.get(0).word;
			}
			q.setQuestion(qw);
			q.setCorrect(cd);
			Word w = new Word();
			w.setId(vs.get(0).id);
			w.setWord(vs.get(0).word);
			w.setDefinition(vs.get(0).def);
			w.setType(getWordType(vs.get(0).wordType));
			w.setTestType(testType.toUpperCase());
			q.setWord(w);
			// The correct answer is recorded before this shuffle, so checking is by text and the
			// right option lands in a random slot.
			Collections.shuffle(vs);
			q.setA(vs.get(0).def);
			q.setB(vs.get(1).def);
			q.setC(vs.get(2).def);
			q.setD(vs.get(3).def);
			if (lang.endsWith("m2w")) {
				q.setA(vs.get(0).word);
				q.setB(vs.get(1).word);
				q.setC(vs.get(2).word);
				q.setD(vs.get(3).word);
			}
			Log.e("question", q.toString());
			qs.add(q);
		}
		return qs;
	}

	/**
	 * Returns 2 * (n*n/2) cards, a word card and an italic definition card per word, sharing the
	 * word's id. With integer division n = 4 takes 8 words for 16 cards and n = 5 takes 12 for 24.
	 * The range must hold at least n*n/2 words, and the connection is left open.
	 */
	public Pairs getPairs(String testType, int n){
		int minID = getMinMax(testType).left;
		int maxID = getMinMax(testType).right;
		if (myDataBase == null || !myDataBase.isOpen()) {
			openDataBase();
		}
		List<Dic> dicList = new ArrayList<Dic>();
		Cursor cursor = myDataBase.query("dic",
				new String[]{"_id, word, def, wordtype"},
				"_id >= " + minID + " and " + "_id <= " + maxID,
				null, null, null, null, null);

		if (cursor.moveToFirst()) {

			do {
				int id = Integer.parseInt(cursor.getString(0));
				String word = cursor.getString(1);
				String def = cursor.getString(2);
				int type = Integer.parseInt(cursor.getString(3));
				dicList.add(new Dic(id, word, def, type));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		Collections.shuffle(dicList);
		List<Pair> ps = new ArrayList<Pair>();
		for (int i = 0; i < n*n/2; i++) {
			Dic dic = dicList.get(i);
			Pair pair1 =  new Pair(dic.id, dic.word);
			Pair pair2 =  new Pair(dic.id, "<i>" + dic.def + "</i>");
			ps.add(pair1);
			ps.add(pair2);
		}
		Collections.shuffle(ps);
		Pairs pairs = new Pairs();
		pairs.setPairs(ps);
		return pairs;
	}


    /**
     * LIKE "_____" matches exactly five characters. Up to 1000 random rows are read and the first
     * made only of ASCII letters is returned; null if none qualifies.
     */
    public Word get5word(String testType){
		Word w = null;
		int minID = getMinMax(testType).left;
		int maxID = getMinMax(testType).right;
        openDataBase();
        String table = "dic";
        String columns[] = {"_id, word, def, wordtype"};
        String where = "_id >=" + minID + " and _id<=" + maxID + " and word like \"_____\"";
        Cursor cursor = myDataBase.query(table, columns, where, null, null, null, "random()", "1000");
            if (cursor.moveToFirst()){
                do {
					String word = cursor.getString(1);
					if (word.matches("^[a-zA-Z]+$")) {
						w = new Word();
						w.setId(cursor.getInt(0));
						w.setWord(cursor.getString(1));
						w.setDefinition(cursor.getString(2));
						w.setType(getWordType(cursor.getInt(3)));
						w.setTestType(testType.toUpperCase());
						break;
					}
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        close();
        return w;
    }
	/**
	 * Same pattern as get5word for words of 6 to 10 characters, checking up to 100 random rows.
	 */
	public Word getAnagramWord(String testType){
		Word w = null;
		int minID = getMinMax(testType).left;
		int maxID = getMinMax(testType).right;
		openDataBase();
		String table = "dic";
		String columns[] = {"_id, word, def, wordtype"};
		String where = "_id >=" + minID + " and _id<=" + maxID + " and length(word)<=10 and length(word)>5";
		Cursor cursor = myDataBase.query(table, columns, where, null, null, null, "random()", "100");
		if (cursor.moveToFirst()){
			do {
				String word = cursor.getString(1);
				if (word.matches("^[a-zA-Z]+$")) {
					w = new Word();
					w.setId(cursor.getInt(0));
					w.setWord(cursor.getString(1));
					w.setDefinition(cursor.getString(2));
					w.setType(getWordType(cursor.getInt(3)));
					w.setTestType(testType.toUpperCase());
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		close();
		return w;
	}
	/**
	 * Takes one random word of length 8 or 15 with no letter check; null when the range has none.
	 */
	public Word getPuzzleWord(String testType){
		Word w = null;
		int minID = getMinMax(testType).left;
		int maxID = getMinMax(testType).right;
		openDataBase();
		String table = "dic";
		String columns[] = {"_id, word, def, wordtype"};
		String where = "_id >=" + minID + " and _id<=" + maxID + " and (length(word)=8 or length(word)=15)";
		Cursor cursor = myDataBase.query(table, columns, where, null, null, null, "random()", "1");
		if (cursor.moveToFirst()){
			w = new Word();
			w.setId(cursor.getInt(0));
			w.setWord(cursor.getString(1));
			w.setDefinition(cursor.getString(2));
			w.setType(getWordType(cursor.getInt(3)));
			w.setTestType(testType.toUpperCase());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		close();
		return w;
	}
	/**
	 * Returns an open cursor of up to 30 random nine-letter words; the connection stays open and
	 * the caller must close the cursor.
	 */
	public Cursor getStopWord(String testType){
		Cursor c = null;
		int minID = getMinMax(testType).left;
		int maxID = getMinMax(testType).right;
		openDataBase();
		String table = "dic";
		String columns[] = {"word"};
		String where = "_id >=" + minID + " and _id<=" + maxID + " and length(word)=9";
		c = myDataBase.query(table, columns, where, null, null, null, "random()", "30");
		return c;

	}
    /**
     * Prefix search by range: '{' sorts right after 'z' in ASCII, so for "ca" the bounds "ca" and
     * "ca{" take every word starting with "ca" in lower case. At most 10 rows, sorted by word,
     * limited to rowids 1 to 20595. The cursor is returned open.
     */
    public Cursor getStationCursor(String query){
        if (myDataBase == null || !myDataBase.isOpen()) {
            openDataBase();
        }
        Cursor c = myDataBase.query("dic", new String[]{"_id", "word, def, wordtype"},
                "word >= ? and " + "word <= ? and rowid between 1 and 20595"
                , new String[]{query, query + "{"}, null, null, "word", "10");
        return c;
    }
	/**
	 * Linear scan of the cached types; an unknown id yields "".
	 */
	public String getWordType(int type) {
		for (WordType wt : getWordTypes()) {
			if (wt.id == type) return wt.type;
		}
		return "";
	}
	/**
	 * Reverse lookup by exact, case-sensitive name; an unknown name yields -1, which matches no
	 * wordtype in getWord.
	 */
	public int getWordType(String type) {
		for (WordType wt : getWordTypes()) {
			if (wt.type.equals(type)) return wt.id;
		}
		return -1;
	}
	/**
	 * Rect serves only as a pair holder: left is the min id, right the max id, both treated as
	 * inclusive by most queries.
	 */
	public Rect getMinMax(String testType) {
		Rect r = new Rect();
		TestType tT = getTestType(testType);
		r.left = tT.minID;
		r.right = tT.maxID;
		return r;
	}
	public String getTestType(int id) {
		return getTestTypeByCode(id).test;
	}
	List<TestType> getTestTypes() {
		// The list is cached in a static field, so the table is read once per process and shared
		// by all helpers. If myDataBase is not open, it is opened read-only first.
		if (testTypes != null) return testTypes;
		if (myDataBase == null || !myDataBase.isOpen()) {
			openDataBase();
		}
		String table = "testtypes";
		Cursor cursor = myDataBase.query(table, new String[]{"_id, test, min_id,max_id"}, null, null, null, null, null, null);
		testTypes = new ArrayList<TestType>();
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(0));
				String t = cursor.getString(1);
				int min = Integer.parseInt(cursor.getString(2));
				int max = Integer.parseInt(cursor.getString(3));
				TestType tt = new TestType(id, t, min, max);
				testTypes.add(tt);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return testTypes;
	}
	private List<WordType> getWordTypes() {
		if (wordTypes != null) return wordTypes;
		wordTypes = new ArrayList<WordType>();
		if (myDataBase == null || !myDataBase.isOpen()) {
			openDataBase();
		}
		String table = "wordtypes";
		Cursor cursor = myDataBase.query(table, new String[]{"_id, type"}, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(0));
				String t = cursor.getString(1);
				WordType wt = new WordType(id, t);
				wordTypes.add(wt);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return wordTypes;
	}
	private TestType getTestType(String type) {
		for (TestType t : getTestTypes()) {
			if (t.test.equals(type)) {
				return t;
			}
		}
		// An unknown name returns null, which getMinMax and getWords dereference.
		return null;
	}
	/**
	 * Returns the first test type whose inclusive range holds the code, so with overlapping ranges
	 * the table's row order decides.
	 */
	private TestType getTestTypeByCode(int code) {
		for (TestType t : getTestTypes()) {
			if (code >= t.minID && code <= t.maxID) return t;
		}
		return null;
	}
}
