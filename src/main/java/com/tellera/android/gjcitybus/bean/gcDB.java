/*
 * Wraps one SQLiteDatabase handle and serves as the data-access layer for bus routes, stations,
 * favorites, recent entries and the setup and server settings tables. Query methods build SQL, run
 * rawQuery and walk the Cursor from moveToFirst for getCount rows. They map columns by position
 * into stationList or busList beans, or into strings joined with "--" or "__", then close the
 * cursor; an SQLException is logged and an empty or default result is returned. Writes go through
 * execSQL, which turns SQLException into a false return that callers only log. Several setup
 * getters add their column when the read fails and seed it, so calling the getter before the
 * matching update keeps that update from failing on a missing column.
 */
package com.tellera.android.gjcitybus.bean;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tellera.android.gjcitybus.common.Appinfo;

import java.util.ArrayList;

public class gcDB {

	/**
	 * The one connection every method uses; nothing here opens or closes it, so the caller owns
	 * its lifecycle.
	 */
	private SQLiteDatabase db;
	
	public gcDB(SQLiteDatabase db) {
		// Stored without checks; a null handle only shows up on first use.
		this.db = db;
	}
	
	/**
	 * Runs a statement that returns no rows. It returns true on success and false when SQLite
	 * throws SQLException; other runtime exceptions still propagate.
	 */
	private boolean execSQL(String sql) {
		try {
            db.execSQL(sql);
            return true;

        } catch (SQLException e) {
            return false;
        }
	}
	
	public ArrayList<stationList> selectList(String where) {
		ArrayList<stationList> list = new ArrayList<stationList>();
		// The argument is appended verbatim after WHERE, so the caller supplies the whole
		// condition, for example "snum='123'".
		String sql = "SELECT * FROM station WHERE " + where;

        try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            // On an empty cursor moveToFirst returns false, and the getCount guard below keeps the
            // loop from reading any row.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                    stationList station = new stationList();
                    // Columns are read by position 0 to 5 from SELECT *, so this mapping depends
                    // on the station table's column order.
                    station.setSnum(cursor.getString(0));
                    station.setSname(cursor.getString(1));
                    station.setSnext(cursor.getString(2));
                    station.setSx(cursor.getDouble(3));
                    station.setSy(cursor.getDouble(4));
                    station.setSfnum(cursor.getString(5));
                    list.add(station);
                    // Advancing after each row lets the counter and the cursor stay in step; the
                    // loop runs exactly getCount times.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;
	}
	
	/**
	 * Single-row variant of selectList. Only the first matching row is copied; with no match the
	 * caller gets the unpopulated bean, never null.
	 */
	public stationList selectData(String where) {
		stationList station = new stationList();
		String sql = "SELECT * FROM station  WHERE " + where;

        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                station.setSnum(cursor.getString(0));
                station.setSname(cursor.getString(1));
                station.setSnext(cursor.getString(2));
                station.setSx(cursor.getDouble(3));
                station.setSy(cursor.getDouble(4));
                station.setSfnum(cursor.getString(5));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return station;
	}
	
	/**
	 * Next favorites index is the current max(fa_idx) plus 100. On an empty table max() is NULL,
	 * which getInt reads as 0, so the first favorite gets 100; with a max of 300 the next index is
	 * 400.
	 */
	public int famaxCount() {
		int count = 0;

        try {
            Cursor cursor = db.rawQuery("select max(fa_idx) from favorites", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return (count + 100);
	}

	
	/**
	 * Returns true when at least one favorites row has both the given class and number. It returns
	 * false when there is no match or when the query throws SQLException.
	 */
	public boolean facheck(String stype, String num) {
		String sql = "select * from favorites where fa_class='" + stype + "' and fa_num ='" + num  + "'";

        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // The cursor is closed on both branches before returning, since the method exits from
            // inside the try.
            if(cursor.getCount() < 1){
            	cursor.close();
            	return false;
            }
            else{
            	cursor.close();
            	return true;
            }            
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return false;
	}
	
	/**
	 * Builds an INSERT whose fa_idx comes from famaxCount, so indices grow by 100 per insert and
	 * faList's ascending order follows insertion order. No duplicate check is made here; facheck
	 * is the query that detects an existing entry.
	 */
	public void insertData(String stype, String num, String name, String next) {
		String sql = "INSERT INTO " + "favorites "+
            "(fa_idx, fa_class,fa_num,fa_name,fa_next) VALUES ( ";
		sql = sql + famaxCount();
		sql = sql + ", '";
		sql = sql + stype;
		sql = sql + "', '";
		sql = sql + num;
		sql = sql + "', '";
		sql = sql + name;
		sql = sql +"', '";
		sql = sql + next;
		sql = sql + "')";
		
		// A failed insert is only logged; the caller gets no result and cannot tell it failed.
		if (execSQL(sql) == false) {

            Log.e("DB","insert Error!");
        }
	}
	
	/**
	 * Removes every favorites row matching both class and number, so duplicate entries are removed
	 * together.
	 */
	public void deleteData(String stype, String num) {
		String sql = "DELETE FROM favorites ";
		sql = sql + " WHERE fa_class = '" + stype + "' and fa_num ='" + num + "'";
		if (execSQL(sql) == false) {
			Log.e("DB","delete Error!");
        }
	}
	
	/**
	 * Returns one "num--name--next" string per favorite of the given class, oldest first. For
	 * example, num "123", name "A" and next "B" give "123--A--B". A NULL column is concatenated as
	 * the text "null".
	 */
	public ArrayList<String> faList(String stype) {

		ArrayList<String> list = new ArrayList<String>();
		
		String sql = "SELECT fa_num, fa_name, fa_next FROM ";
		sql = sql + "favorites";
		// Sorting by fa_idx ascending gives insertion order, because famaxCount always hands out
		// an index above the current maximum.
		sql = sql + " WHERE fa_class = '" + stype + "' order by fa_idx asc";		
		
		try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                	list.add(cursor.getString(0) + "--" + cursor.getString(1)+"--"+cursor.getString(2));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;

	}
	
	/**
	 * Same max-plus-100 scheme as famaxCount, applied to la_idx in the lastest table; an empty
	 * table yields 100.
	 */
	public int lamaxCount() {
		int count = 0;

        try {
            Cursor cursor = db.rawQuery("select max(la_idx) from lastest", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return (count + 100);
	}

	/**
	 * Records a recent entry by first deleting any row with the same class and number, then
	 * inserting a fresh row with a new index. This moves a repeated entry to the top of laList's
	 * newest-first order.
	 */
	public void insertlast(String mapType, String num, String name, String next) {
	
		// execSQL already catches SQLException, so this outer catch only sees other runtime
		// exceptions; the insert below runs either way.
		try{
			String sql = "DELETE FROM lastest where ";
			sql +="la_class='" +mapType+"' and  la_num = '" + num +"'  ";
			if (execSQL(sql) == false) {

                Log.e("DB","delete Error!");
            }
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String sql = "INSERT INTO " + "lastest "+
            "(la_idx, la_class, la_num, la_name, la_next) VALUES ( ";
		// lamaxCount runs after the delete, so the index is computed from the remaining rows. For
		// example, with rows 100 and 200, re-adding the 200 entry deletes it, the max drops to
		// 100, and the new row gets 200 again.
		sql = sql + lamaxCount();
		sql = sql +", '";
		sql = sql + mapType;
		sql = sql +"', '";
		sql = sql + num;
		sql = sql + "', '";
		sql = sql + name;
		sql = sql + "', '";
		sql = sql + next;
		sql = sql + "' )";
		
		if (execSQL(sql) == false) {

            Log.d(Appinfo.LOGNAME,"insert Error!");
        }
	}
	
	/**
	 * Returns "num--name--next" strings for one class, newest first, with at most one entry per
	 * la_num even if the table holds duplicates.
	 */
	public ArrayList<String> laList(String mapType) {

		ArrayList<String> list = new ArrayList<String>();
		
		String sql = "SELECT la_num, la_name, la_next FROM ";
		sql = sql + "lastest ";
		sql = sql + " WHERE la_class = '" + mapType;
		// Grouping by la_num collapses repeats, and ordering each group by its highest la_idx
		// descending puts the most recently inserted number first.
		sql = sql + "' group by la_num order by max(la_idx) desc ";
		
		try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                	list.add(cursor.getString(0) + "--" + cursor.getString(1)+"--"+cursor.getString(2));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;

	}
	
	/**
	 * Returns every bus row matching the caller's raw condition, mapping columns 0 to 9 by
	 * position into busList setters.
	 */
	public ArrayList<busList> busList(String where) {
		ArrayList<busList> list = new ArrayList<busList>();
		String sql = "SELECT * FROM bus WHERE " + where;

        try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                    busList bus = new busList();
                    bus.setBnum(cursor.getString(0));
                    bus.setBname(cursor.getString(1));
                    bus.setBftime(cursor.getString(2));
                    bus.setBltime(cursor.getString(3));
                    bus.setBterm(cursor.getString(4));
                    bus.setBtotal(cursor.getString(5));
                    bus.setBcom(cursor.getString(6));
                    bus.setBtel(cursor.getString(7));
                    bus.setBetc(cursor.getString(8));
                    bus.setBtype(cursor.getString(9));
                    list.add(bus);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;
	}
	
	/**
	 * First-row variant of busList. With no match it returns the unpopulated bean rather than
	 * null.
	 */
	public busList busData(String where) {
		busList bus = new busList();

		String sql = "SELECT * FROM bus  WHERE " + where;

        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                bus.setBnum(cursor.getString(0));
                bus.setBname(cursor.getString(1));
                bus.setBftime(cursor.getString(2));
                bus.setBltime(cursor.getString(3));
                bus.setBterm(cursor.getString(4));
                bus.setBtotal(cursor.getString(5));
                bus.setBcom(cursor.getString(6));
                bus.setBtel(cursor.getString(7));
                bus.setBetc(cursor.getString(8));
                bus.setBtype(cursor.getString(9));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return bus;

	}
	
	public ArrayList<stationList> busstation(String name,String sName) {
		// Delegates with the extra condition "btype < 3", which limits the result to rows whose
		// btype is below 3.
		return busstation(name, sName, "btype < 3");
	}
	
	/**
	 * Finds stations on route fromNum after index fromIdx that also appear on route toNum before
	 * index toIdx. These are the stops where a rider could move from the first route to the
	 * second.
	 */
	public ArrayList<stationList> findtrans(String fromNum, String toNum,String fromNaver, String toNaver,String fromIdx, String toIdx) {
		ArrayList<stationList> list = new ArrayList<stationList>();
		String tempSql = "";
		// If either string contains any of the letters n, d, j or h, stations are matched across
		// routes by name; otherwise they are matched by number. For example, "n12" selects sname.
		if (fromNaver.indexOf("n") > -1 || fromNaver.indexOf("d") > -1 || fromNaver.indexOf("j") > -1 || fromNaver.indexOf("h") > -1
				|| toNaver.indexOf("n") > -1 || toNaver.indexOf("d") > -1 || toNaver.indexOf("j") > -1 || toNaver.indexOf("h") > -1
				) {
			tempSql = "sname";
		}
		else {
			tempSql = "snum";
		}

		String sql = "select sname, snext, snum, sfnum from busstation where bname='" + fromNum + "' and bsidx > '" + fromIdx + "'";
		// The subquery collects the chosen key from route toNum's stops before toIdx, and IN keeps
		// only fromNum's later stops that share that key.
		sql +=		" and " + tempSql + " in (select " + tempSql + " from busstation where bname='" + toNum + "' and bsidx < '" + toIdx + "')";

        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // Only four fields are set here, in the select order sname, snext, snum, sfnum;
                // the coordinates and bsidx stay unset.
                for (int i = 0; i < cursor.getCount(); i++) {
                    stationList station = new stationList();
                    station.setSname(cursor.getString(0));
                    station.setSnext(cursor.getString(1));
                    station.setSnum(cursor.getString(2));
                    station.setSfnum(cursor.getString(3));
                    list.add(station);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;
	}

	/**
	 * Lists stops of route name whose sname contains sName, plus a raw extra condition appended
	 * after AND.
	 */
	public ArrayList<stationList> busstation(String name,String sName, String where) {
		ArrayList<stationList> list = new ArrayList<stationList>();
		
		String sql = "SELECT sname, snext, snum, sfnum, bsidx, sx, sy FROM busstation  WHERE bname = ? and sname like ? and " + where;
		
		try {
			// Route name and pattern are bound parameters; wrapping sName in % makes LIKE a
			// substring match. For example, "market" becomes "%market%", and an empty sName
			// becomes "%%", which matches every non-null sname.
			Cursor cursor = db.rawQuery(sql, new String[] { name, "%" + sName + "%" });
			int count = 0;
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (count = 0; count < cursor.getCount(); count++) {
					stationList station = new stationList();
					station.setSname(cursor.getString(0));
					station.setSnext(cursor.getString(1));
					station.setSnum(cursor.getString(2));
					station.setSfnum(cursor.getString(3));
					station.setBsidx(cursor.getString(4));
					station.setSx(cursor.getDouble(5));
					station.setSy(cursor.getDouble(6));
					
					list.add(station);
					cursor.moveToNext();
				}
			}		
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}

		return list;
		
	}
	

	/**
	 * Returns the stops of route name from the one whose snum equals fromNum through the last row,
	 * in the order the cursor yields them.
	 */
	public ArrayList<stationList> busstationS(String name, String fromNum) {
		ArrayList<stationList> list = new ArrayList<stationList>();
		
		String sql = "SELECT sname, snext, snum, sfnum, bsidx, sx, sy FROM busstation  WHERE bname ='" + name + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			int count = 0;
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				boolean check = false;
				for (count = 0; count < cursor.getCount(); count++) {
					// Once the start stop is seen, check stays true, so every later row is kept.
					// If fromNum never matches, the list comes back empty.
					if(fromNum.equals(cursor.getString(2))){
						check = true;
					}
					
					if(check){
						stationList station = new stationList();
						station.setSname(cursor.getString(0));
						station.setSnext(cursor.getString(1));
						station.setSnum(cursor.getString(2));
						station.setSfnum(cursor.getString(3));
						station.setBsidx(cursor.getString(4));
						station.setSx(cursor.getDouble(5));
						station.setSy(cursor.getDouble(6));
						
						list.add(station);
					}
					
					
					cursor.moveToNext();
				}
			}		
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}

		return list;
		
	}
	
	/**
	 * Mirror of busstationS: keeps rows from the first one up to and including the stop whose snum
	 * equals fromNum. If no row matches, every stop of the route is returned.
	 */
	public ArrayList<stationList> busstationE(String name, String fromNum) {
		ArrayList<stationList> list = new ArrayList<stationList>();
		
		String sql = "SELECT sname, snext, snum, sfnum, bsidx, sx, sy FROM busstation  WHERE bname ='" + name + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			int count = 0;
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				
				for (count = 0; count < cursor.getCount(); count++) {
					stationList station = new stationList();
					station.setSname(cursor.getString(0));
					station.setSnext(cursor.getString(1));
					station.setSnum(cursor.getString(2));
					station.setSfnum(cursor.getString(3));
					station.setBsidx(cursor.getString(4));
					station.setSx(cursor.getDouble(5));
					station.setSy(cursor.getDouble(6));
					
					list.add(station);
					
					// The test runs after the add, so the matching stop is the last element of the
					// list.
					if(fromNum.equals(cursor.getString(2))){
						break;
					}
					
					cursor.moveToNext();
				}
			}		
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}

		return list;
		
	}

	/**
	 * Returns every bnum whose bname equals busname, using a bound parameter. No getCount guard is
	 * needed, since the loop runs zero times on an empty cursor.
	 */
	public ArrayList<String> busfind2(String busname){
		ArrayList<String> list = new ArrayList<String>();
		String sql = "SELECT bnum FROM bus  WHERE bname = ?";
		
		try {
			Cursor cursor = db.rawQuery(sql, new String[] { busname });
			cursor.moveToFirst();
			for (int count = 0; count < cursor.getCount(); count++) {
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return list;

	}
	//busnumber 리턴해주는부분
	public String busfind(String busname) {
		// Returns the bnum for a display name, or "" when none matches; with several matches, only
		// the first row's value is used.
		String number = "";

		// Each of the five checks strips a fixed prefix only when the name starts with it. replace
		// then removes every occurrence of that text, not just the leading one. The checks run in
		// sequence on the updated string, so a name that still starts with a later prefix loses
		// that one too.
		if (busname.indexOf("화순") == 0) {
			busname = busname.replace("화순","");
		}
		if (busname.indexOf("장성") == 0) {
			busname = busname.replace("장성","");
		}
		if (busname.indexOf("담양") == 0) {
			busname = busname.replace("담양","");
		}
		if (busname.indexOf("나주") == 0) {
			busname = busname.replace("나주","");
		}
		
		if (busname.indexOf("함평") == 0) {
			busname = busname.replace("함평","");
		}
		
		// The cleaned name is bound as a parameter, so the lookup compares it exactly against
		// bus.bname.
		String sql = "SELECT bnum FROM bus  WHERE bname = ?";
		try {
			Cursor cursor = db.rawQuery(sql, new String[] { busname });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				number = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return number;

	}
	
	/**
	 * Reverse of busfind: maps a bnum to its bname, or "" when there is no row. It also catches
	 * IllegalStateException from the cursor besides SQLException.
	 */
	public String busName(String bnum) {
		String name = "";

		String sql = "SELECT bname FROM bus  WHERE bnum = '" + bnum + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				name = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}catch (IllegalStateException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return name;

	}
	
	/**
	 * Returns the bsidx of stop num on route Bnum, taking the first row if the stop appears more
	 * than once, or "" when the route does not visit it.
	 */
	public String findidx(String Bnum, String num) {
		String sql = "";
		String str = "";
		sql = "select bsidx from busstation where   bname='" + Bnum + "' and snum='" + num + "' ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			
			if (cursor.getCount() > 0) {
				str = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		return str;
	}
	
	/**
	 * Returns routes that visit stop fromB and then later stop toB. The subquery keeps only routes
	 * that also serve toB, and the loop checks their order.
	 */
	public ArrayList<String> find1(String fromB, String toB) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "";
		
		sql = "select * from busstation where   snum='" + fromB + "' and bname in (select bname from busstation where snum='" + toB + "')";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (int count = 0; count < cursor.getCount(); count++) {
					// Column 0 of the row is passed as the route name to findidx, which runs two
					// more queries per row. The indices are compared as integers, so "3" versus
					// "12" gives 3 < 12 and the route is kept; a plain string comparison would
					// order "12" before "3". An empty or non-numeric index makes parseInt throw
					// NumberFormatException, which this method does not catch.
					if((Integer.parseInt(findidx(cursor.getString(0), fromB)) < Integer.parseInt(findidx(cursor.getString(0), toB)))) {
						list.add(cursor.getString(0));						
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return list;

	}

	/**
	 * Lists every route through stop num as "bname__bsidx", for example "7__15", one entry per
	 * busstation row.
	 */
	public ArrayList<String> find2(String num) {
		String sql = "";
		
		ArrayList<String> list = new ArrayList<String>();
		
		sql = "select bname, bsidx from busstation where snum='" + num + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (int count = 0; count < cursor.getCount(); count++) {	
					list.add(cursor.getString(0)+"__"+cursor.getString(1));										
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return list;

	}

	/**
	 * Reads dbver from the first setup row. The code assumes setup holds at least one row, since
	 * there is no getCount check before getString.
	 */
	public String db(){
        String sql = "select dbver from setup ";
		String ver = "";

        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            ver = cursor.getString(0);
            cursor.close();
        } catch (SQLException e) {
            Log.e("DB version()Error! : ", e.toString());
        }
		return ver;
    }

	
	/**
	 * Reads the discount value from the first setup row, returning "" when the query throws
	 * SQLException.
	 */
	public String setupdis(){
    	String sql = "select discount from setup ";
		String str = "";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			str = cursor.getString(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return str;
	}
	
	public void updatedis(String str) {
		// The UPDATE has no WHERE clause, so every setup row gets the value; this and the other
		// setup updaters rely on setup being a single-row table.
		String sql = "update setup set discount='" + str + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Starts from 1 and returns the stored infotype. If the read throws because the column is
	 * missing, it adds an INTEGER infotype column and stores 0. That creating call still returns
	 * 1, while later calls return the stored 0.
	 */
	public int setupinfo(){
    	String sql = "select infotype from setup ";
		int type = 1;//기본값
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			type = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN infotype INTEGER";
			execSQL(sql);
			sql = "update setup set infotype=0";
			execSQL(sql);
		}
		return type;
	}
	
	/**
	 * The int is written inside quotes, but SQLite's INTEGER column affinity converts a text such
	 * as '2' back to the integer 2, so setupinfo's getInt reads it correctly.
	 */
	public void updateinfo(int type){
		String sql = "update setup set infotype='" + type + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Returns replace from setup as an int, or 0 if the query throws; unlike setupinfo, it does
	 * not create the column.
	 */
	public int setupre(){
    	String sql = "select replace from setup ";
		int re = 0;
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			re = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return re;
	}
	
	/**
	 * Writes replace to every setup row; a failure is only logged.
	 */
	public void updatere(int replace) {
		String sql = "update setup set replace='" + replace + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}

	

	/**
	 * Reads favorites from setup as text, "" on SQLException; updatefavo below is its writer.
	 */
	public String setupfavo(){
    	String sql = "select favorites from setup ";
		String str = "";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			str = cursor.getString(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return str;
	}
	
	public void updatefavo(String str) {
		String sql = "update setup set favorites='" + str + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}

	/**
	 * Reads bus2nd from setup as text, "" on SQLException; update2nd below writes it for every
	 * setup row.
	 */
	public String setup2nd(){
		String sql = "select bus2nd from setup ";
		String str = "";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			str = cursor.getString(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return str;
	}
	
	public void update2nd(String str) {
		String sql = "update setup set bus2nd='" + str + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}

	
	
	
	/**
	 * Reads notific from setup as text, "" on SQLException; updatevib below is its writer.
	 */
	public String setupvib(){
    	String sql = "select notific from setup ";
		String str = "";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			str = cursor.getString(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return str;
	}
	
	public void updatevib(String str) {
		String sql = "update setup set notific='" + str + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Returns help from setup. If the read throws, it adds the INTEGER column, stores 0 and
	 * returns the initial 0, so the returned and stored values agree.
	 */
	public int setuphelp(){
		int help=0;
    	String sql = "select help from setup ";
    	try{
    		Cursor cursor = db.rawQuery(sql, null);

    		cursor.moveToFirst();
    		help = cursor.getInt(0);
    		cursor.close();
    	}catch (SQLException e) {
    		sql = "ALTER TABLE setup ADD COLUMN help INTEGER";
			execSQL(sql);
			sql = "update setup set help=0";
			execSQL(sql);
		}
		return help;
	}

	public void updatehelp(int help){
		// Unlike the other setup updaters, the integer is spliced in without quotes.
		String sql = "update setup set help=" + help+" ";

		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Reads location from setup as text, "" on SQLException; updateloc below writes it.
	 */
	public String setuploc(){
    	String sql = "select location from setup ";
		String str = "";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			str = cursor.getString(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return str;
	}
	
	public void updateloc(String str) {
		String sql = "update setup set location='" + str + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * The two lastcon overloads read and write the server table, which is kept apart from setup.
	 * The reader returns 0 when the query throws.
	 */
	public int lastcon(){
		int con = 0;
		String sql = "select lastcon from server ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			con = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return con;
	}
	
	public void lastcon(int num){
		// Updates lastcon in every server row; on failure the whole statement is logged along with
		// the message.
		String sql = "update server set lastcon='" + num + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB",sql+" : insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Reads noti from the server table; setupnoti2 below reads the differently named notice column
	 * from setup instead.
	 */
	public int setupnoti(){
		int num = 0;
    	String sql = "select noti from server ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return num;
	}
	
	public void updatenoti(int num) {
		String sql = "update server set noti='" + num + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Reads notice from setup, 0 on SQLException; updatenoti2 below writes it.
	 */
	public int setupnoti2(){
		int num = 0;
    	String sql = "select notice from setup ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return num;
	}
	
	public void updatenoti2(int num) {
		String sql = "update setup set notice='" + num + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	/**
	 * Returns dbuse from setup, "Y" by default. If the read throws, it adds the column and stores
	 * 'Y', so the creating call and later calls both report "Y".
	 */
	public String getDbUseYn(){
    	String sql = "select dbuse from setup ";
		String useYn = "Y";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			useYn = cursor.getString(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN dbuse STRING";
			execSQL(sql);
			
			sql = "update setup set dbuse='Y' ";
			execSQL(sql);
		}
		return useYn;
	}
	
	/**
	 * Writes dbuse to every setup row. execSQL reports failure as false, so a failure here is
	 * logged.
	 */
	public void setDbUseYn(String useYn) {
		String sql = "update setup set dbuse='" + useYn + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN dbuse STRING");
			
			execSQL(sql);

		}
	}
	
	/**
	 * Returns menuview, default 1. A missing column is added and seeded with 1, the same value the
	 * creating call returns.
	 */
	public int setupmenu(){
    	String sql = "select menuview from setup ";
		int menu = 1;
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			menu = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN menuview INTEGER";
			execSQL(sql);
			
			sql = "update setup set menuview=1";
			execSQL(sql);
		}
		return menu;
	}
	
	public void updatemenu(int menu) {
		String sql = "update setup set menuview='" + menu + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}

	/**
	 * Reads cf from the server table, returning the initial 1 when the query throws; the column is
	 * not created here.
	 */
	public int setupcf(){
		int on = 1;
    	String sql = "select cf from server ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			on = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return on;
	}
	
	public void updatecf(int num) {
		String sql = "update server set cf='" + num + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}

	/**
	 * Reads ver from the server table, returning the initial 1 when the query throws.
	 */
	public int setupver() {
		int ver = 1;
		String sql = "select ver from server ";

		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			ver = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
		return ver;
	}

	public void updatever(int val) {
		String sql = "update server set ver='" + val + "' ";

		try {
			if (execSQL(sql) == false) {
				Log.e("DB", "insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}

	/**
	 * Empties the recent-entries table; the next lamaxCount then finds no rows and restarts
	 * indices at 100.
	 */
	public void deletelast() {
		String sql = "DELETE FROM lastest ";

		if (execSQL(sql) == false) {

            Log.e("DB","delete Error!");
        }
	}
	
	/**
	 * Empties favorites; famaxCount restarts at 100 afterwards.
	 */
	public void deletefa() {

		String sql = "DELETE FROM favorites ";
		
		if (execSQL(sql) == false) {
			Log.e("DB","delete Error!");
        }
	}

	/**
	 * Runs any caller-built statement through execSQL; a failure is only logged, and nothing is
	 * returned.
	 */
	public void updatesql(String sql){
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","udate Error!");
			}
		} catch (SQLException e) {
			Log.e("udate Error! : ", e.toString());
		}
	}
	
	/**
	 * Returns every lastest row as "col1--col2" in la_idx ascending order, oldest first. It reads
	 * columns by position from SELECT *.
	 */
	public ArrayList<String> ClaList() {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "SELECT * FROM ";
		sql = sql + "lastest ";
		sql = sql + "order by la_idx asc";		
		
		try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                	list.add(cursor.getString(1) + "--" + cursor.getString(2));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;

	}
	
	/**
	 * Same as ClaList for favorites: "col1--col2" per row, ordered by fa_idx ascending.
	 */
	public ArrayList<String> CfaList() {

		ArrayList<String> list = new ArrayList<String>();
		
		String sql = "SELECT * FROM ";
		sql = sql + "favorites ";
		sql = sql + "order by fa_idx asc";		
		
		try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                	list.add(cursor.getString(1) + "--" + cursor.getString(2));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return list;

	}
	
	/**
	 * Joins the first six columns of the first setup row with "__", the sixth read as an int; for
	 * example "a__b__c__d__e__1".
	 */
	public String Csetup(){
    	String sql = "SELECT * FROM setup";
	    String str = "";

    	try {            
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // The inner catch covers any column read that throws, such as one past the table's
                // column count. str then stays "", and the cursor is still closed.
                try {
                    str = cursor.getString(0)+"__"+cursor.getString(1) + "__" + cursor.getString(2) + "__"
                            + cursor.getString(3) + "__" + cursor.getString(4) + "__" + cursor.getInt(5);
                } catch (Exception e) {
                    Log.e("test", "Backup Error");
                }
            }
            cursor.close();
	    } catch (SQLException e) {
	    	Log.e("selectData()Error! : ", e.toString());
	    }
		return str;
	}
	
	/**
	 * Maps a station's sfnum to its snum using the first matching row, or "" when there is none.
	 */
	public String findsnum(String busIdx) {
		String sql = "";
		String str = "";
		sql = "select snum from station where   sfnum='" + busIdx + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				str = cursor.getString(0);
			}			
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		return str;
	}
	
	/**
	 * Looks up a station name by snum, or "" when there is none. It also catches
	 * IllegalStateException from the cursor.
	 */
	public String getSname(String snum) {
		String sql = "";
		String str = "";
		sql = "select sname from station where   snum='" + snum + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			
			if (cursor.getCount() > 0) {
				str = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		} catch (IllegalStateException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return str;
	}
	
	/**
	 * Returns route busname's stops in cursor order, stopping before the first later row whose
	 * snum equals the argument.
	 */
	public ArrayList<stationList> find2nd(String busname, String snum) {
		
		ArrayList<stationList> list = new ArrayList<stationList>();
		
		String sql = "SELECT sname, snum FROM busstation  WHERE bname ='" + busname + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			int count = 0;
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (count = 0; count <cursor.getCount(); count++) {
					stationList bus = new stationList();
					bus.setSname(cursor.getString(0));
					bus.setSnum(cursor.getString(1));
					list.add(bus);
					
					
					// The test looks at the row just moved to, so the matching stop is never
					// added. For rows A, B, C with snum "C", the list is A, B. When moveToNext
					// reaches the end, && skips getString, and the loop ends on its count.
					if(cursor.moveToNext() && cursor.getString(1).equals(snum)){
						break;
					}
				}				
			}
			cursor.close();
			
		} catch (Exception e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return list;
	}
	
	/**
	 * Scans route busname's rows and returns column 1 of the last row seen whose column 0 equals
	 * the third argument. It returns null, not "", when no row matches.
	 */
	public String find2nd(String busname, String sname, String snum) {
		
		String re = null;
		
		String sql = "SELECT sname, snum FROM busstation  WHERE bname ='" + busname + "'";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			int count = 0;
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				boolean check = false;
				for (count = 0; count <cursor.getCount(); count++) {
					
					if(cursor.getString(0).equals(snum)){
						re = cursor.getString(1);
						check = true;
					}
					
					// The scan stops at the first row, at or after a match, whose column 0 equals
					// the second argument. Before any match, such rows are passed over.
					if(cursor.getString(0).equals(sname) && check){
						break;
					}
					
					cursor.moveToNext();					
				}				
			}
			
			cursor.close();
		} catch (Exception e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return re;
	}
	
	
	/**
	 * Returns the distinct display names of routes through stop snum. The join treats
	 * busstation.bname as holding bus.bnum values.
	 */
	public ArrayList<String> find_Arr_Bus(String snum) {
		ArrayList<String> arr = new ArrayList<String>();
		
		String sql = "SELECT distinct b.bname FROM busstation a, bus b  WHERE a.bname = b.bnum and a.snum ='" + snum + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			
			if (cursor.getCount() > 0) {
				for (int count = 0; count < cursor.getCount(); count++) {
					arr.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		
		return arr;
		
	}
	
	/**
	 * Returns true when a station row has sname equal to the first argument and snext equal to the
	 * second. It returns false when none does or the query fails.
	 */
	public boolean busreigoncheck(String num, String sname) {
		String sql = "select * from station where sname='" + num + "' and snext ='" + sname  + "'";

        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() < 1) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return true;
            }
        } catch (SQLException e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return false;
	}
	
	/**
	 * Counts stops per route as "bname__count", for example "7__42". An SQLException is swallowed
	 * without logging, giving an empty or partial list.
	 */
	public ArrayList<String> busStationCounts() {
		String sql = "";
		ArrayList<String> arr = new ArrayList<String>();
		sql = "SELECT bname, count(*) FROM busstation group by bname";
		
		try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            for (int count = 0; count < cursor.getCount(); count++) {
                arr.add(cursor.getString(0) + "__" + cursor.getString(1));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
        }
		
		return arr;
	}
	
	/**
	 * Lists stops after a given stop on the same route and btype, so results stay in the same
	 * direction as the starting stop.
	 */
	public ArrayList<stationList> destination(String bname, String num) {
		String sql = "";
		
		String temp = "";
		String temp2 = "";
		
		sql = "SELECT bsidx, btype FROM busstation where bname = '" + bname +"' and sfnum  ='" + num +"'";
		try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // If several rows match, the loop leaves the last row's bsidx and btype in temp and
            // temp2.
            for (int count = 0; count < cursor.getCount(); count++) {
                temp = cursor.getString(0);
                temp2 = cursor.getString(1);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
        }

		ArrayList<stationList> arr = new ArrayList<stationList>();
		
		// bsidx is spliced in without quotes, so the comparison is numeric. If the first query
		// found nothing, temp is "", the statement ends in "bsidx >" and fails, and the catch
		// below returns an empty list.
		sql = "SELECT sname, snum, sfnum FROM busstation  WHERE bname ='" + bname + "' and btype ='" + temp2 + "' and bsidx > " + temp;
		try {
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            for (count = 0; count < cursor.getCount(); count++) {
                stationList bus = new stationList();
                bus.setSname(cursor.getString(0));
                bus.setSnum(cursor.getString(1));
                bus.setSfnum(cursor.getString(2));
                arr.add(bus);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectData()Error! : ", e.toString());
        }
		return arr;
	}
	
	public String stationType(String str){
		// The argument is appended directly after the table name, so the caller includes the WHERE
		// keyword. The parameter is then reused for the result.
		String sql = "SELECT btype FROM busstation " + str;
		str = "";
		try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            for (int count = 0; count < cursor.getCount(); count++) {
                str = cursor.getString(0);
                // btype "0" maps to the first label and any other value to the second. Only the
                // last row's label is returned, or "" when there are no rows.
                if (str.equals("0")) {

                    str = "[상행]";
                } else {

                    str = "[하행]";
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {

        }
		return str;
	}

	/**
	 * Returns alarmview, default 1. A missing column is added and seeded with 1, and the exception
	 * is also logged.
	 */
	public int setupalarm(){
    	String sql = "select alarmview from setup ";
		int alarm = 1;
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			alarm = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN alarmview INTEGER";
			execSQL(sql);
			
			sql = "update setup set alarmview=1";
			execSQL(sql);
			Log.e("DB version()Error! : ", e.toString());
		}
		return alarm;
	}


	public void updatealarm(int alarm) {
		String sql = "update setup set alarmview='" + alarm + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			Log.e("DB version()Error! : ", e.toString());
		}
	}
	
	/**
	 * Returns skin, default 1; when the column is missing it is created and seeded with the same
	 * 1.
	 */
	public int setupskin(){
    	String sql = "select skin from setup ";
		int skin = 1;
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			skin = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN skin INTEGER";
			execSQL(sql);
			
			sql = "update setup set skin=1";
			execSQL(sql);
		}
		return skin;
	}
	
	public void updateskin(int skin) {
		String sql = "update setup set skin='" + skin + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN skin INTEGER");
			execSQL(sql);
		}
	}
	
	public int setupfontsize(){
    	String sql = "select fontsize from setup ";
		// The creating call returns this 17, while the stored value comes from
		// Appinfo.CONFIG_MAINFONTSIZE, so the two agree only if that constant is 17.
		int fontsize = 17;
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			fontsize = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN fontsize INTEGER";
			execSQL(sql);
			
			sql = "update setup set fontsize=" + Appinfo.CONFIG_MAINFONTSIZE;
			execSQL(sql);
		}
		return fontsize;
	}


	public void updatefontsize(int fontsize) {
		String sql = "update setup set fontsize='" + fontsize + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN fontsize INTEGER");
			
			execSQL(sql);
		}
	}
	
	/**
	 * Returns attime, default 0; a missing column is created and seeded with 0.
	 */
	public int setupattime() {
		int aTime = 0;
		String sql = "select attime from setup ";

		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			aTime = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN attime INTEGER";
			execSQL(sql);

			sql = "update setup set attime=0";
			execSQL(sql);
		}
		return aTime;
	}

	public void updateattime(int aTime) {
		String sql = "update setup set attime='" + aTime + "' ";

		try {
			if (execSQL(sql) == false) {
				Log.e("DB", "insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN attime INTEGER");
			execSQL(sql);
		}
	}
	

	/**
	 * Returns dbtype, default 0; a missing column is created and seeded with 0, and updatDbType
	 * below writes it.
	 */
	public int setupDbType() {
		int aType = 0;
		String sql = "select dbtype from setup ";

		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			aType = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN dbtype INTEGER";
			execSQL(sql);

			sql = "update setup set dbtype=0";
			execSQL(sql);
		}
		return aType;
	}

	public void updatDbType(int aType) {
		String sql = "update setup set dbtype='" + aType + "' ";

		try {
			if (execSQL(sql) == false) {
				Log.e("DB", "insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN dbtype INTEGER");
			execSQL(sql);
		}
	}
	
	/**
	 * Returns mymap, default 3; a missing column is created and seeded with 3.
	 */
	public int setupmymap(){
		int mymap = 3;
    	String sql = "select mymap from setup ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			mymap = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN mymap INTEGER";
			execSQL(sql);
			
			sql = "update setup set mymap=3";
			execSQL(sql);
		}
		return mymap;
	}
	
	public void updatemymap(int map) {
		String sql = "update setup set mymap='" + map + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN mymap INTEGER");
			
			execSQL(sql);
		}
	}
	
	public int setupslider(){
		int num = 1;
		String sql = "select slider from setup ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		} catch (SQLException e) {
			sql = "ALTER TABLE setup ADD COLUMN slider INTEGER";
			execSQL(sql);
			
			// Unlike the other creating getters, num is reassigned before seeding, so the returned
			// value always matches what is stored.
			num = Appinfo.CONFIG_SLIDER_NO_USE;
			sql = "update setup set slider=" + num;
			execSQL(sql);
		}
		return num;
	}
	
	public void updateslider(int num) {
		String sql = "update setup set slider='" + num + "' ";
		
		try {
			if (execSQL(sql) == false) {
				Log.e("DB","insert Error!");
			}
		} catch (SQLException e) {
			execSQL("ALTER TABLE setup ADD COLUMN slider INTEGER");
			
			execSQL(sql);
		}
	}

	
	/** 
	 * 이름 : 노선번호
	 * 설명 : 정류소 번호로 통과하는 노선번호를 리턴해 주는 함수
	 * **/
	public ArrayList<String> getStationInBus(String snum, String str) {
		ArrayList<String> arr = new ArrayList<String>();
		
		String sql = "";
		// str is spliced inside NOT IN (...), so the caller passes SQL literals, for example
		// "'7','12'", to exclude those route names.
		sql = "select distinct bname from bus_detail where   snum='" + snum + "' and bname not in (" + str + ")";
		// Casting to integer sorts route names numerically, so 9 comes before 10 instead of after
		// it as plain text would.
		sql += " order by cast(bname as integer) ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (int count = 0; count < cursor.getCount(); count++) {
					arr.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		return arr;
	}
	
	/** 
	 * 이름 : 통과 노선
	 * 설명 : 정류소 번호로 통과하는 노선의 번호, 이름, 비고를 리턴해 주는 함수
	 * **/
	public ArrayList<busList> getStationInBus(String StationNum) {
		ArrayList<busList> list = new ArrayList<busList>();
		
		String sql = "";
		// Joins bus_detail to bus on bnum to return each route's number, display name and betc for
		// the stop, sorted numerically by route number.
		sql = "select a.bname, b.bname, b.betc  from bus_detail a, bus b where a.bname = b.bnum  and a.snum='" + StationNum + "' ";
		sql += " order by cast(a.bname as integer) ";
		
		try {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (int count = 0; count < cursor.getCount(); count++) {
					busList bList = new busList();
					bList.setBnum(cursor.getString(0));
					bList.setBname(cursor.getString(1));
					bList.setBetc(cursor.getString(2));
					
					list.add(bList);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		return list;
	}
	
	/** 
	 * 이름 : 정류소 번호
	 * 설명 : 버스 이름과 인덱스로 그정류소의 번호를 리턴해 주는 함수
	 * **/
	public String getStationNum(String Bnum, String num) {
		String str = "";
		try {
			String sql = "";
			// Only snum is selected; the word after it is an alias, and the value is read by
			// position. If several rows match, the last one's snum is returned.
			sql = "select snum bname from bus_detail where   bname='" + Bnum + "' and bsidx ='" + num + "'";			
			
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				for (int count = 0; count < cursor.getCount(); count++) {
						str = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException e) {
			Log.e("selectData()Error! : ", e.toString());
		}
		return str;
	}

	
	/**
	 * Rebuilds the five Appinfo bus-type arrays from the bus table. Each row's name (column 1)
	 * goes into one group according to btype (column 9).
	 */
	public void setBusType() {
		ArrayList<String> bGp	= new ArrayList<String>();	
		ArrayList<String> bGan	= new ArrayList<String>();	
		ArrayList<String> bJi	= new ArrayList<String>();	
		ArrayList<String> bMa	= new ArrayList<String>();	
		ArrayList<String> bGon	= new ArrayList<String>();	
		
		try {
            String sql = " SELECT * FROM bus ";
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (count = 0; count < cursor.getCount(); count++) {
                    busList bus = new busList();
                    bus.setBnum(cursor.getString(0));
                    bus.setBname(cursor.getString(1));
                    bus.setBftime(cursor.getString(2));
                    bus.setBltime(cursor.getString(3));
                    bus.setBterm(cursor.getString(4));
                    bus.setBtotal(cursor.getString(5));
                    bus.setBcom(cursor.getString(6));
                    bus.setBtel(cursor.getString(7));
                    bus.setBetc(cursor.getString(8));
                    bus.setBtype(cursor.getString(9));
                    // Only btype "1" to "5" are grouped; rows with any other value, or null, are
                    // left out of every array. For example, btype "3" adds the name to bJi.
                    if ("1".equals(cursor.getString(9))) {
                        bGp.add(cursor.getString(1));
                    } else if ("2".equals(cursor.getString(9))) {
                        bGan.add(cursor.getString(1));
                    } else if ("3".equals(cursor.getString(9))) {
                        bJi.add(cursor.getString(1));
                    } else if ("4".equals(cursor.getString(9))) {
                        bMa.add(cursor.getString(1));
                    } else if ("5".equals(cursor.getString(9))) {
                        bGon.add(cursor.getString(1));
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
	    	e.printStackTrace();
	    	Log.e("selectData()Error! : ", e.toString());
	    }
		// These assignments run even after a caught SQLException, so a failed read replaces the
		// arrays with whatever was collected, possibly empty ones.
		Appinfo.CONFIG_BUS_TYPE_GP 		= list2Array(bGp);
		Appinfo.CONFIG_BUS_TYPE_GAN	 	= list2Array(bGan);
		Appinfo.CONFIG_BUS_TYPE_JI 		= list2Array(bJi);
		Appinfo.CONFIG_BUS_TYPE_MA 		= list2Array(bMa);
		Appinfo.CONFIG_BUS_TYPE_GONG 	= list2Array(bGon);
	}
	
	/**
	 * Copies the list into a new array of the same size in order; an empty list gives a
	 * zero-length array.
	 */
	public String[] list2Array(ArrayList<String> list){
		String strTemp[] = new String[list.size()];
		for(int i=0; i<list.size(); i++) {
			strTemp[i] = list.get(i);
        } 
		return strTemp;
	}
}
