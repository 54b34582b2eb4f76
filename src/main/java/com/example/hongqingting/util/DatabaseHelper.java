/*
 * Keeps the app's local SQLite store for the signed-in student: account and school rows, running
 * plans, fences, pass points, module menus, app settings and recorded runs. The open-helper base
 * class calls onCreate on a fresh install and the fall-through steps in onUpgrade for older
 * stores, chosen by the version constant. Many methods key off the row whose status is '1' in
 * school or users. The student number read from school is stamped onto each new run and filters
 * the run queries. Reads catch any exception and return a default, so callers cannot tell a
 * failure from an absent row. Many results are packed into strings joined by ',', '@' or ';' that
 * callers must split in the same order.
 */
package com.example.hongqingting.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.example.hongqingting.bean.RunDataItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to the base class; raising it makes the framework call onUpgrade with
     * the stored number as oldVersion, so each raise needs a matching case there and the same
     * change in onCreate.
     */
    private static int version = 9;
    /**
     * File name of the database in the app's private storage; every instance opens the same file,
     * so all helpers share one set of tables.
     */
    private static final String name = "stu.db";//数据库名称

    /**
     * 覆盖默认实现，降级时不做任何处理，保留现有数据表
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Upgrades in steps: the cases have no break, so an old store runs its own case and every
     * later one. From version 6 it adds pathseq, then studentno and h5url, then backfills
     * studentno. From version 8 only the backfill runs. Fresh installs never reach this, because
     * onCreate already builds the version-9 columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // These two columns, and pathseq and studentno below, are the same ones onCreate
                // declares for rundata, so upgraded and fresh stores end with matching columns.
                db.execSQL("alter table rundata add pointstatus char[1]");
                db.execSQL("alter table rundata add runway blob");
                // "if not exists" lets this statement run harmlessly on a store that already has
                // the table.
                db.execSQL("create table if not exists news(id INTEGER PRIMARY KEY AUTOINCREMENT,nums char[20])");
            case 2:
                db.execSQL("create table if not exists systeminfo(id INTEGER PRIMARY KEY AUTOINCREMENT,infoname char[20],value char[50])");
            case 3:
                db.execSQL("alter table plan add eventname char[50]");
            case 4:
                // Same definition as in onCreate; the two must be edited together or upgraded and
                // fresh stores will differ.
                db.execSQL("create table if not exists moukuai(id char[5],modulename char[20],modulepermission char[10],parentid char[5],ordernum char[5],iconsrc blob,absoluteurl char[100],ifopen char[1],moduletype char[1])");
            case 5:
                db.execSQL("create table if not exists passpoint (id INTEGER PRIMARY KEY AUTOINCREMENT,pathtype char[3], areaid char[3], pointarray char[200],eventno char[10])");
                db.execSQL("create table if not exists fencing (id char[5],name char[30], center char[20], radius char[20], points char[200], eventno char[20], startdt char[20], enddt char[20], runtype char[20])");
            case 6:
                db.execSQL("alter table rundata add pathseq char[500]");
            case 7:
                db.execSQL("alter table rundata add studentno char[50]");
                db.execSQL("alter table school add h5url char[200]");

            // Backfill for runs that were saved before studentno existed. They are all credited to
            // the active school row, because the old schema kept no owner per run.
            case 8:
                //用school表中status为1的学号补录所有成绩的studentno
                Cursor cursor = db.rawQuery("select studentno from school where status = '1'", null);
                // Stays "" when no school row has status '1'. Every run row then gets "" rather
                // than NULL, so updateRundataStudentno, which only touches NULL rows, will not
                // fill them later.
                String studentNo = "";
                if (cursor.moveToNext()) {
                    studentNo = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                }
                cursor.close();
                // No WHERE clause: every existing rundata row receives the same number, which is
                // fine only because the store held one student before this version.
                db.execSQL("update rundata set studentno=?", new Object[]{studentNo});
            // Reached after the last fall-through step, and directly for any oldVersion not
            // listed, where nothing further is done.
            default:
        }
    }

    /**
     * @param context 传入安卓APP的环境
     */
    public DatabaseHelper(Context context) {
        // The null cursor factory selects the default cursors. The database file is opened or
        // created lazily by the first getReadableDatabase or getWritableDatabase call, which is
        // what triggers onCreate or onUpgrade.
        super(context, name, null, version);
    }

    /**
     * Builds the full current schema in one pass, including the columns that onUpgrade adds
     * piecemeal. Each statement uses "if not exists", so a partly built store does not fail on the
     * tables already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The status column marks the logged-in account: the queries below read it as '1'.
        // nickname and headimg are only filled by updateUserMessage.
        String sql = "create table if not exists users(id INTEGER PRIMARY KEY AUTOINCREMENT, username char[50],sex char[2],headimg char[50],birthday char[50],height char[50],weight char[50],pwd char[50],nickname char[50],status char[1])";
        db.execSQL(sql);

        String attendance = "create table if not exists AttendanceRange(id INTEGER PRIMARY KEY AUTOINCREMENT, begintime char[50],endtime char[50],lowlatitude char[50],highlatitude char[50],lowlongitude char[50],highlongitude char[50])";
        db.execSQL(attendance);

        // One row per student binding. Queries treat the row with status '1' as the current
        // student, and insertAddress is what sets that flag.
        String sql1 = "create table if not exists school(id INTEGER PRIMARY KEY AUTOINCREMENT,studentno char[50],schoolno char[50],schoolname char[50],address char[200],sex char[2],studentname char[50],classname char[50],inschool char[50],uid char[50],status char[1],h5url char[200])";
        db.execSQL(sql1);

        String sql2 = "create table if not exists plan(id INTEGER PRIMARY KEY AUTOINCREMENT,malespeed char[50],maxtimesperday char[50],femalespeed char[50],malemiles char[50],femalemiles char[50],eventno char[50],atttype char[50],eventname char[50],startdt char[20],enddt char[20],starttm char[10],endtm char[10],weekrg char[20],areaid char[50])";
        db.execSQL(sql2);

        // Run records. status is filtered as '0' by serachrunData and serachRundatatimes. runway
        // may hold text or a blob, and studentno ties each run to the student who was active when
        // it was saved.
        String sql3 = "create table if not exists rundata(id INTEGER PRIMARY KEY AUTOINCREMENT,begintime char[50],endtime char[50],distance char[50],time char[50],eventno char[50],status char[1],runway blob,pointstatus char[1],pathseq char[500],studentno char[50])";
        db.execSQL(sql3);

        String news = "create table if not exists news(id INTEGER PRIMARY KEY AUTOINCREMENT,nums char[20])";
        db.execSQL(news);

        String systeminfo = "create table if not exists systeminfo(id INTEGER PRIMARY KEY AUTOINCREMENT,infoname char[20],value char[50])";
        db.execSQL(systeminfo);

        // No primary key: id is a char value supplied by the caller, and lookups match it as text.
        // The column ordernum is also text, so menu ordering is textual.
        String mokuai = "create table if not exists moukuai(id char[5],modulename char[20],modulepermission char[10],parentid char[5],ordernum char[5],iconsrc blob,absoluteurl char[100],ifopen char[1],moduletype char[1])";
        db.execSQL(mokuai);

        String passpoint = "create table if not exists passpoint (id INTEGER PRIMARY KEY AUTOINCREMENT,pathtype char[3], areaid char[3], pointarray char[200],eventno char[10])";
        db.execSQL(passpoint);

        // id is caller-supplied text with no key constraint. serachGroundByNo and
        // serachGroundParam match it against the comma list in plan.areaid.
        String fencing = "create table if not exists fencing (id char[5],name char[30], center char[20], radius char[20], points char[200], eventno char[20], startdt char[20], enddt char[20], runtype char[20])";
        db.execSQL(fencing);

        String urladdress = "create table if not exists urladdress(urladdress char[30])";
        db.execSQL(urladdress);
    }

    /**
     * 根据用户名查询密码
     */
    public String getUserPwd(String username) {
        // Returns the pwd of the first users row with this name, or "" when none exists or the
        // query throws. A NULL column comes back as null, not "".
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select pwd from users where username = ?", new String[]{username});
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询系统信息
     */
    public String serachSysteminfo(String infoname) {
        // Returns the value of the first row the cursor yields for infoname. insertSysteminfo
        // never checks for an existing row, so duplicate names are possible and only one is seen.
        // Returns "" when nothing matches.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select value from systeminfo where infoname = ?", new String[]{infoname});
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }


    /**
     * Counts users rows marked '1'; 0 means no account is flagged as logged in, or the query
     * failed.
     */
    public int serachstatus() {
        int result = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from users where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * The default of 2 lets callers tell "no LocNoteStatus row yet" apart from the 0 that
     * insertLocNoteStatus stores. getInt converts the stored value, and updateLocNoteStatus writes
     * an int there.
     */
    public int serachLocNoteStatus() {
        int result = 2;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select value from systeminfo where infoname = 'LocNoteStatus'", null);
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Counts school rows with status '1'; 0 also comes back on any failure.
     */
    public int serachschoolstatus() {
        int result = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * First users row flagged '1'; "" if none.
     */
    public String serachusername() {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select username from users where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * The array order is reversed from the method name: index 0 holds schoolno and index 1 holds
     * studentno, following the SELECT list. Both stay "" when no active school row exists.
     */
    public String[] getStudentnoSchoolno() {
        String[] result = new String[]{"", ""};
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select schoolno, studentno from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result[0] = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                result[1] = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Current student number used by every run insert and run query in this class. It is "" when
     * no school row has status '1', which makes those queries match only rows stored with "".
     */
    public String serachstudentno() {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select studentno from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    public String serachschoolname() {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select schoolname from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Reads the first school row of the join, with no status filter, and matches users by
     * studentname = username. Each field is joined with ','. The last four turn blank values into
     * the text "null". The first four use plain concatenation, so a NULL there also prints as
     * "null". Example: name,M,school,no,null,null,170,60.
     */
    public List<String> serachusermessage() {
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select s.studentname,s.sex,s.schoolname,s.studentno,s.classname,s.inschool,u.height,u.weight from school s left join users u on s.studentname=u.username ", null);
            if (cursor.moveToNext()) {
                String studentname = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String sex = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                String schoolname = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                String studentno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
                String classname = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
                String inschool = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));
                String height = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6)));
                String weight = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7)));
                list.add(studentname + "," + sex + "," + schoolname + "," + studentno
                        + "," + (StringUtils.isBlank(classname) ? "null" : classname)
                        + "," + (StringUtils.isBlank(inschool) ? "null" : inschool)
                        + "," + (StringUtils.isBlank(height) ? "null" : height)
                        + "," + (StringUtils.isBlank(weight) ? "null" : weight));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * Lists the current student's runs with status '0', one string per row, with eight fields
     * joined by '@' in SELECT order:
     * begintime@endtime@distance@time@eventno@pointstatus@pathseq@studentno. Fields stored as NULL
     * appear as "null".
     */
    public List<String> serachrunData() {
        String currentStuno = serachstudentno();
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select begintime,endtime,distance,time,eventno,pointstatus,pathseq,studentno from rundata where status = '0' and studentno=?", new String[]{currentStuno});
            while (cursor.moveToNext()) {
                String begintime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String endtime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                String distance = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                String time = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
                String eventno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
                String pointstatus = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));
                String pathseq = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6)));
                String studentno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7)));
                String data = begintime + "@" + endtime + "@" + distance + "@" + time + "@" + eventno + "@" + pointstatus + "@" + pathseq + "@" + studentno;
                list.add(data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * Returns every run of the current student regardless of status, newest first, because id
     * grows with each insert. Each row is mapped onto a RunDataItem, and pointstatus and pathseq
     * are not read.
     */
    public List<RunDataItem> serachrunAllData() {
        String currentStuno = serachstudentno();
        List<RunDataItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select begintime,endtime,distance,time,eventno,status from rundata where studentno=? order by id desc", new String[]{currentStuno});
            while (cursor.moveToNext()) {
                RunDataItem runDataItem = new RunDataItem();
                String begintime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String endtime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                String distance = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                String time = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
                String eventno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
                String status = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));
                runDataItem.setBegintime(begintime);
                runDataItem.setDistance(distance);
                runDataItem.setEndtime(endtime);
                runDataItem.setEventno(eventno);
                runDataItem.setStatus(status);
                runDataItem.setTime(time);
                list.add(runDataItem);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * Runs are identified by their begin and end times. When several rows share both, the loop
     * keeps the last one. A blob written by updateRundataRunway1 is turned into a String with
     * ISO-8859-1, which maps each byte to one char, so the length is kept. Text written by
     * updateRundataRunway is read directly, and NULL yields null.
     */
    public String serachrunway(String begintime, String endtime) {
        String result = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select runway from rundata where begintime = ? and endtime = ?", new String[]{begintime, endtime});
            while (cursor.moveToNext()) {
                int type = cursor.getType(cursor.getColumnIndex(cursor.getColumnName(0)));
                if (type == Cursor.FIELD_TYPE_BLOB) {
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex(cursor.getColumnName(0)));
                    result = new String(blob, "ISO-8859-1");
                    System.out.println(type);
                } else {
                    result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Always returns "distance,time" built from the last matching row. For example, a row with 3.2
     * and 1200 gives "3.2,1200". With no match, or on failure, it returns "null,null" rather than
     * null.
     */
    public String serachdistance(String begintime, String endtime) {
        String distance = null;
        String time = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select distance,time from rundata where begintime = ? and endtime = ?", new String[]{begintime, endtime});
            while (cursor.moveToNext()) {
                distance = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                time = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return distance + "," + time;
    }

    /**
     * insertUrlAddress appends rows rather than replacing them, so this returns the last row the
     * cursor yields. It returns null when the table is empty. Unlike the other reads, it only
     * prints a failure and does not log it.
     */
    public String SelectUrlAddress() {
        String result = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select urladdress from urladdress", null);

            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    public int serachschool(String username) {
        int result = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The argument is the username, which school rows hold as studentname. Returns 0 when
            // the query fails or when no row matches.
            Cursor cursor = db.rawQuery("select count(*) from school where studentname = ?", new String[]{username});
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Uses the same filter as serachrunData, so the count equals the size of that list for the
     * same student.
     */
    public int serachRundatatimes() {
        String currentStuno = serachstudentno();
        int result = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from rundata where status = '0' and studentno=?", new String[]{currentStuno});
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 存入电子围栏
     */
    public boolean insertGround(String id, String name, String center, String radius, String points, String eventno, String sdt, String edt, String runtype) {
        // The statement is compiled before the transaction starts. The row is committed only if
        // setTransactionSuccessful is reached. bindString rejects a null argument by throwing,
        // which sends control to the catch and returns false; the finally block still runs and
        // rolls the insert back.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into fencing (id,name,center,radius,points,eventno,startdt,enddt,runtype)  values(?,?,?,?,?,?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, id);
            statement.bindString(2, name);
            statement.bindString(3, center);
            statement.bindString(4, radius);
            statement.bindString(5, points);
            statement.bindString(6, eventno);
            statement.bindString(7, sdt);
            statement.bindString(8, edt);
            statement.bindString(9, runtype);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    // If compileStatement threw before beginTransaction ran, there is no open
                    // transaction, and the exception endTransaction raises is caught here so the
                    // method still returns its result.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Same transaction pattern as insertGround. The outcome is reported under the "urladdress" log
     * tag, and false means nothing was stored.
     */
    public boolean insertUrlAddress(String urladd) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String sql = "insert into urladdress(urladdress)values(?)";
            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            statement.bindString(1, urladd);
            statement.executeInsert();
            db.setTransactionSuccessful();
            Log.d("urladdress", "保存完成");
        } catch (Exception e) {
            Log.d("urladdress", "保存失败");
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 存入工程参数
     */
    public boolean insertPlan(String male, String mtimes, String female, String miles, String femiles, String eventno, String atttype, String eventname, String sdt, String edt, String stm, String etm, String range, String areaid) {
        // The fourteen arguments bind in column order. range lands in weekrg, which
        // serachrunplanByTime searches with instr, and areaid holds the comma list that the fence
        // queries match fence ids against.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into plan (malespeed,maxtimesperday,femalespeed,malemiles,femalemiles,eventno,atttype,eventname, startdt,enddt,starttm,endtm,weekrg,areaid)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, male);
            statement.bindString(2, mtimes);
            statement.bindString(3, female);
            statement.bindString(4, miles);
            statement.bindString(5, femiles);
            statement.bindString(6, eventno);
            statement.bindString(7, atttype);
            statement.bindString(8, eventname);
            statement.bindString(9, sdt);
            statement.bindString(10, edt);
            statement.bindString(11, stm);
            statement.bindString(12, etm);
            statement.bindString(13, range);
            statement.bindString(14, areaid);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 存入检测点
     */
    public boolean insertPasspoint(String type, String areaid, String pointarray, String eventno) {
        // The id is generated by AUTOINCREMENT, and serachPoints and serachPointsByEventno return
        // that generated id in front of pointarray.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into passpoint (pathtype,areaid,pointarray,eventno)  values(?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, type);
            statement.bindString(2, areaid);
            statement.bindString(3, pointarray);
            statement.bindString(4, eventno);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 存入用户信息
     */
    public boolean insertUsers(String username, String pwd, String sex, String birthday, String hight, String weight, String status) {
        // nickname and headimg are left NULL here; updateUserMessage fills them later. status
        // decides whether serachstatus and serachusername see this account.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into users (username,pwd,sex,birthday,height,weight,status)  values(?,?,?,?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, username);
            statement.bindString(2, pwd);
            statement.bindString(3, sex);
            statement.bindString(4, birthday);
            statement.bindString(5, hight);
            statement.bindString(6, weight);
            statement.bindString(7, status);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 存入消息条数
     */
    public void insertTimes(String nums) {
        // Failures are only printed, and the method gives the caller no result. updateNews later
        // locates this row by its current value, so the stored text is also the row's key.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into news (nums)  values(?)");
            db.beginTransaction();
            statement.bindString(1, nums);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 插入LocNoteStatus的初始值0
     */
    public void insertLocNoteStatus() {
        // Stores the literal 0 and binds nothing. Calling it more than once adds duplicate
        // LocNoteStatus rows, and updateLocNoteStatus then rewrites all of them.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into systeminfo (infoname,value)  values('LocNoteStatus',0)");
            db.beginTransaction();
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 存入学校信息
     */
    public void insertSchool(String studentno, String schoolno, String schoolname, String sex, String studentname, String classname, String inschool, String status) {
        // address, uid and h5url start NULL and are filled by insertAddress, insertUUID and
        // insertH5url, each matched on studentno. The caller's status value decides whether this
        // row becomes the current student at once.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into school (studentno,schoolno,schoolname,sex,studentname,classname,inschool,status)  values(?,?,?,?,?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, studentno);
            statement.bindString(2, schoolno);
            statement.bindString(3, schoolname);
            statement.bindString(4, sex);
            statement.bindString(5, studentname);
            statement.bindString(6, classname);
            statement.bindString(7, inschool);
            statement.bindString(8, status);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 存入一条成绩
     */
    public long insertrundata(String begintime, String endtime, String distance, String time, String eventno, String status, String pointstatus) {
        // The owner is read from the active school row before the insert, so a run saved with no
        // active student gets "". Returns the new row id, which serachrunData(long) accepts, or 0
        // when an exception stops the insert. pathseq stays NULL in this overload.
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        String studentNo = serachstudentno();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into rundata (begintime,endtime,distance,time,eventno,status,pointstatus,studentno)  values(?,?,?,?,?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, begintime);
            statement.bindString(2, endtime);
            statement.bindString(3, distance);
            statement.bindString(4, time);
            statement.bindString(5, eventno);
            statement.bindString(6, status);
            statement.bindString(7, pointstatus);
            statement.bindString(8, studentNo);
            id = statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * 存入一条成绩
     */
    public long insertrundata(String begintime, String endtime, String distance, String time, String eventno, String status, String pointstatus, String pathseq) {
        // Same as the seven-argument overload, but it also binds pathseq. Its value is what
        // appears as the seventh '@' field in serachrunData.
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        String studentNo = serachstudentno();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into rundata (begintime,endtime,distance,time,eventno,status,pointstatus,pathseq,studentno)  values(?,?,?,?,?,?,?,?,?)");
            db.beginTransaction();
            statement.bindString(1, begintime);
            statement.bindString(2, endtime);
            statement.bindString(3, distance);
            statement.bindString(4, time);
            statement.bindString(5, eventno);
            statement.bindString(6, status);
            statement.bindString(7, pointstatus);
            statement.bindString(8, pathseq);
            statement.bindString(9, studentNo);
            id = statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * 补充学校地址
     */
    public void insertAddress(String address, String studentno) {
        // Runs an update, not an insert: it sets address and flags the row as status 1. That makes
        // this student the one every status '1' query returns, and no row is added when studentno
        // matches nothing.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("address", address);
            contentValues.put("status", 1);
            db.update("school", contentValues, "studentno=?", new String[]{studentno});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * Updates h5url on the matching school row, which serachschoolh5url reads back. Nothing
     * happens when studentno matches no row.
     */
    public void insertH5url(String h5Url, String studentno) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("h5url", h5Url);
            db.update("school", contentValues, "studentno=?", new String[]{studentno});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * Touches only rows whose studentno IS NULL. Rows that already carry a number, or the ""
     * written by the version-8 backfill, are left as they are.
     */
    public void updateRundataStudentno(String studentno) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("studentno", studentno);
            db.update("rundata", contentValues, "studentno is NULL", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 补充系统信息
     */
    public void insertSysteminfo(String infoname, String value) {
        // Always appends a row. Use updateSysteminfo for a name that already exists, or
        // serachSysteminfo may read the older value.
        SQLiteDatabase db = getWritableDatabase();
        try {
            SQLiteStatement statement = null;
            statement = db.compileStatement("insert into systeminfo (infoname,value)  values(?,?)");
            db.beginTransaction();
            statement.bindString(1, infoname);
            statement.bindString(2, value);
            statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 补充模块
     */
    public void insertMokuai(String id, String modulename, String modulepermission, String parentid, String ordernum, byte[] iconsrc, String absoluteurl, String ifOpen, String moduletype) {
        // ContentValues stores iconsrc as a blob, which serachMokuaiforImage reads back.
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // result is not used here.
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("modulename", modulename);
            values.put("modulepermission", modulepermission);
            values.put("parentid", parentid);
            values.put("ordernum", ordernum);
            values.put("iconsrc", iconsrc);
            values.put("absoluteurl", absoluteurl);
            values.put("ifopen", ifOpen);
            values.put("moduletype", moduletype);
            db.insert("moukuai", "", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据学号更新uid
     */
    public void insertUUID(String uuid, String stuno) {
        // Sets uid on the school row whose studentno matches; serachuid and serachruntimes read it
        // back.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", uuid);
            db.update("school", contentValues, "studentno=?", new String[]{stuno});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新消息数
     */
    public void updateNews(String nums, String oldNums) {
        // The row is found by its previous value. If oldNums does not match the stored text,
        // nothing changes and no row is created.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("nums", nums);
            db.update("news", contentValues, "nums=?", new String[]{oldNums});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新LocNoteStatus
     */
    public void updateLocNoteStatus(int locStatus) {
        // The int is written into a char column, so SQLite stores it as text. serachLocNoteStatus
        // converts it back with getInt.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", locStatus);
            db.update("systeminfo", contentValues, "infoname=?", new String[]{"LocNoteStatus"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新学校地址
     */
    public void updateSchoolAddress(String address) {
        // Writes the address on every school row with status '1', unlike insertAddress, which
        // targets one student number.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("address", address);
            db.update("school", contentValues, "status=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 查询体重
     */
    public String searchUserWeight(){
        // Weight of the first users row flagged '1', or "" when there is none.
        String weight = "";
        try{
            SQLiteDatabase database =getReadableDatabase();
            Cursor cursor = database.rawQuery("select weight from users where status = '1'",null);
            if (cursor.moveToNext()) {
                weight = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.e("zxld",e.getMessage());
        }
        return weight;
    }


    /**
     * Updates every users row whose status is '1'; no row changes when no account is flagged.
     */
    public void updateUserHight(String height){
        try{
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("height",height);
            database.update("users",values,"status=?",new String[]{"1"});
        }catch (Exception e){
            e.printStackTrace();
            Log.e("zxld",e.getMessage());
        }
    }

    /**
     * Same targeting as updateUserHight: all users rows with status '1'.
     */
    public void updateUserWeight(String weight) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("weight", weight);
            db.update("users", contentValues, "status=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新系统信息
     */
    public void updateSysteminfo(String infoname, String value) {
        // Only updates. When no row has this infoname, nothing is written, so a value must first
        // be created with insertSysteminfo.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", value);
            db.update("systeminfo", contentValues, "infoname=?", new String[]{infoname});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新用户状态
     */
    public void updateUserStatus(String username, String status) {
        // Sets status on every users row with this name. Writing '1' is what makes the account
        // visible to serachstatus and the other status '1' queries.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            db.update("users", contentValues, "username=?", new String[]{username});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新成绩状态
     */
    public void updateRundataStatusTest(int status) {
        // Moves every run with status '1' to the given status. The column's char type gives it
        // TEXT affinity, so the int is stored as text and still matches the '0' and '1' string
        // filters elsewhere.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            db.update("rundata", contentValues, "status=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新成绩状态
     */
    public void updateRundataStatus(String begintime, String endtime, int status) {
        // Runs are keyed by the pair of begin and end times, so every row sharing both values is
        // updated together.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            db.update("rundata", contentValues, "begintime=? and endtime = ?", new String[]{begintime, endtime});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新成绩的pointstatus
     */
    public void updateRundataPointStatus(String begintime, String endtime, int pointstatus) {
        // Same begin and end time key as updateRundataStatus; the int is stored as text because of
        // the column's char type.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pointstatus", pointstatus);
            db.update("rundata", contentValues, "begintime=? and endtime = ?", new String[]{begintime, endtime});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新成绩的runway
     */
    public void updateRundataRunway(String begintime, String endtime, String data) {
        // Stores runway as text. serachrunway detects the type and returns it unchanged.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("runway", data);
            db.update("rundata", contentValues, "begintime=? and endtime = ?", new String[]{begintime, endtime});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新成绩的runway
     */
    public void updateRundataRunway1(String begintime, String endtime, byte[] data) {
        // Stores runway as a blob. serachrunway turns it back into a String with ISO-8859-1.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("runway", data);
            db.update("rundata", contentValues, "begintime=? and endtime = ?", new String[]{begintime, endtime});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 清空学校信息、项目计划、检测点、模块和围栏
     */
    public void exit() {
        // Each delete method catches its own exceptions, so one failing does not stop the rest.
        // The users, rundata, systeminfo, news and urladdress tables are kept.
        try {
            deleteUsers();
            deletePlan();
            deletePasspoint();
            deleteMokuai();
            deleteGround();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 更新用户信息
     */
    public void updateUserMessage(String username, String nickname, String headimage) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("nickname", nickname);
            contentValues.put("headimg", headimage);
            db.update("users", contentValues, "username=?", new String[]{username});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 查询学号和uid
     */
    public String serachruntimes() {
        // Returns "studentno,uid" from the first active school row, for example 2020,abc. A NULL
        // uid prints as "null", and with no active row the result is "".
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select studentno,uid from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                result += "," + cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 根据id查询一条成绩
     */
    public String serachrunData(long id) {
        // The id is a long, so concatenating it yields only digits. Returns seven '@'-joined
        // fields, with no studentno unlike serachrunData(), or null when no row has this id.
        String data = null;
        String begintime = null;
        String endtime = null;
        String distance = null;
        String time = null;
        String eventno = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select begintime,endtime,distance,time,eventno,pointstatus,pathseq from rundata where id = " + id, null);
            if (cursor.moveToNext()) {
                begintime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                endtime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                distance = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                time = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
                eventno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
                String pointstatus = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));
                String pathseq = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6)));
                data = begintime + "@" + endtime + "@" + distance + "@" + time + "@" + eventno + "@" + pointstatus + "@" + pathseq;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return data;
    }


    /**
     * 查询学校的地址
     */
    public String serachschooladdress() {
        // Address of the first school row flagged '1'; "" when no row is active, null when the
        // column is unset.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select address from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询学校的H5地址
     */
    public String serachschoolh5url() {
        // h5url of the active school row. It stays NULL until insertH5url runs, so callers may get
        // null as well as "".
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select h5url from school where status = '1'", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询uid
     */
    public String serachuid() {
        // uid of the active school row, set by insertUUID; "" when no row is flagged.
        String uid = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select uid from school where status = '1'", null);
            if (cursor.moveToNext()) {
                uid = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return uid;
    }

    /**
     * 查询学校编号
     */
    public String serachschoolno() {
        // schoolno of the active school row; the same value is also returned as index 0 of
        // getStudentnoSchoolno.
        String schoolno = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select schoolno from school where status = '1'", null);
            if (cursor.moveToNext()) {
                schoolno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return schoolno;
    }

    /**
     * 查询消息数
     */
    public String serachMessages() {
        // Reads the first news row. Callers pair this with updateNews, passing the value read here
        // as oldNums.
        String nums = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select nums from news", null);
            if (cursor.moveToNext()) {
                nums = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return nums;
    }

    /**
     * 清空school表
     */
    public void deleteUsers() {
        // Clears the school table, not users. Afterwards every status '1' school query returns its
        // default, and new runs are saved with an empty student number.
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM school;");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 删除功能模块
     */
    public void deleteMokuai() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM moukuai;");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 清空计划（重建plan表）
     */
    public void deletePlan() {
        // Drops and recreates the table instead of deleting rows. This also discards its
        // AUTOINCREMENT counter, so new plan ids start again. The CREATE text must stay identical
        // to the one in onCreate.
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS plan");
            String sql2 = "create table if not exists plan(id INTEGER PRIMARY KEY AUTOINCREMENT,malespeed char[50],maxtimesperday char[50],femalespeed char[50],malemiles char[50],femalemiles char[50],eventno char[50],atttype char[50],eventname char[50],startdt char[20],enddt char[20],starttm char[10],endtm char[10],weekrg char[20],areaid char[50])";
            db.execSQL(sql2);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 删除检测点
     */
    public void deletePasspoint() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM passpoint;");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }


    /**
     * 删除围栏
     */
    public void deleteGround() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM fencing;");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 删除成绩
     */
    public void deleteRundata() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM rundata;");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
    }

    /**
     * 查询性别
     */
    public String serachsex() {
        String sex = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select sex from school where status = '1'", null);
            if (cursor.moveToNext()) {
                sex = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return sex;
    }

    /**
     * 查询计划的男生跑量
     */
    public String serachrunplan() {
        // Reads the first plan row with no filter or ordering, so it is only meaningful when one
        // plan is stored.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select malemiles from plan  ", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询计划的男生配速
     */
    public String serachrunspeed() {
        // Same first-row read as serachrunplan, for the malespeed column.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select malespeed from plan  ", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 根据日期、时间和星期查询项目信息
     */
    public List<String> serachrunplanByTime(String date, String time, String week) {
        // All bounds are string comparisons, so dates and times must use zero-padded text that
        // sorts in order. The bounds are strict: with starttm 07:00 and endtm 09:00, 08:15 matches
        // but 07:00 does not. instr returns the match position, so weekrg 1,3,5 with week 3 gives
        // 3, which counts as true.
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select distinct eventno,eventname,atttype from plan where startdt < ? and enddt > ? and starttm < ? and endtm > ? and instr(weekrg, ?)", new String[]{date, date, time, time, week});
            while (cursor.moveToNext()) {
                String eventno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String eventname = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                String atttype = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                list.add(eventno + "," + eventname + "," + atttype);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * One "eventno,eventname" entry per plan row, with no DISTINCT, so repeated events appear once
     * per row.
     */
    public List<String> serachrunplanall() {
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select eventno,eventname from plan", null);
            while (cursor.moveToNext()) {
                String eventno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String eventname = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                list.add(eventno + "," + eventname);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * Comparing the text column ifopen with the number 1 converts the number to '1' through column
     * affinity, so stored '1' values match. If several rows share the id, the loop keeps the last
     * in ordernum order.
     */
    public String serachMokuaiforName(String id) {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select modulename from moukuai where id = ? and ifopen = " + 1 + " order by ordernum", new String[]{id});
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Same filter and last-row rule as serachMokuaiforName, returning absoluteurl.
     */
    public String serachMokuaiforip(String id) {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select absoluteurl from moukuai where id = ? and ifopen = " + 1 + " order by ordernum", new String[]{id});
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * When no open module has this id, the freshly allocated 1024-byte array is returned
     * unchanged; otherwise the loop keeps the blob from the last matching row.
     */
    public byte[] serachMokuaiforImage(String id) {
        byte[] result = new byte[1024];
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select iconsrc from moukuai where id = ? and ifopen = " + 1 + " order by ordernum", new String[]{id});
            while (cursor.moveToNext()) {
                result = cursor.getBlob(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * ordernum is text, so ordering is by characters: 10 sorts before 2. Only modules flagged open
     * with this parent are listed.
     */
    public List<String> serachMokuaiforid(String parentid) {
        List<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select id from moukuai where parentid = ? and ifopen = " + 1 + " order by ordernum", new String[]{parentid});
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0))));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * Top-level modules are those whose parentid equals 0. SQLite converts that 0 to '0' for the
     * text column. Entries are id,modulename, which is the reverse of the SELECT order.
     */
    public List<String> serachMokuai() {
        List<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select modulename,id from moukuai where parentid = " + 0 + " and ifopen = " + 1 + " order by ordernum", null);
            while (cursor.moveToNext()) {
                String modulename = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String id = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                result.add(id + "," + modulename);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * The count comes back as text, and the while loop reads its single row. It counts all
     * modules, open or not.
     */
    public String serachMokuainum() {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from moukuai ", null);
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询计划条数
     */
    public String serachrunplanNumber() {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from plan", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }


    /**
     * 查询school表中数据条数
     */
    public String ceshi() {
        // Count of all school rows, active or not, returned as text.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from school", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询计划的女生跑量
     */
    public String serachrunplan2() {
        // First plan row's femalemiles, the counterpart of serachrunplan.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select femalemiles from plan  ", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询计划的女生配速
     */
    public String serachrunspeed2() {
        // First plan row's femalespeed, the counterpart of serachrunspeed.
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select femalespeed from plan  ", null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 查询所有围栏名称
     */
    public List<String> serachGroundName(String sql) {
        // Runs a fixed query over all fence names, one entry per row, including repeated names.
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select name from fencing", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                list.add(name);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * 根据项目号和时间查询电子围栏名称
     */
    public List<String> serachGroundByNo(String eventno, String time) {
        // Wrapping areaid in commas lets a fence id match only a whole list item: 5 matches
        // ",3,5,12," but not ",15,". The conditions on p also drop fences with no plan row in the
        // time window. GROUP BY returns each fence name once.
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select f.eventno,f.name,f.center,f.radius,f.points from fencing f " +
                    "left join plan p on f.eventno=p.eventno " +
                    "where f.eventno = ? and p.starttm < ? and p.endtm > ? " +
                    "and (','||p.areaid||',') like '%%,'||f.id||',%%' " +
                    " group by f.name", new String[]{eventno, time, time});
            while (cursor.moveToNext()) {
                String eno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String name = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                list.add(name);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * 根据围栏名称和时间查询电子围栏参数
     */
    public List<String> serachGroundParam(String name, String time) {
        // Each matching fence becomes one entry. A blank center means a polygon, "poly@id@points".
        // Otherwise it is a circle, "circ@center;radius". Plan rows are filtered on time and on
        // the comma-wrapped areaid list, as in serachGroundByNo.
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select f.eventno,f.center,f.radius,f.points,f.id,p.areaid from fencing f " +
                    "left join plan p on f.eventno=p.eventno where f.name = ? and p.starttm < ? and p.endtm > ? " +
                    "and (','||p.areaid||',') LIKE '%,'||f.id||',%'", new String[]{name, time, time});
            while (cursor.moveToNext()) {
                String eventno = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String center = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                String radius = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                String points = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
                String id = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
                String areaid = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));
                if (StringUtils.isBlank(center)) {
                    list.add("poly@" + id + "@" + points);
                } else {
                    list.add("circ@" + center + ";" + radius);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * Lists fences by event and name as "id;points;runtype". The id comes first so callers can
     * pass it to the one-argument overload.
     */
    public List<String> serachGroundruntype(String eventno, String name, String areaid) {
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select id,points,runtype from fencing where eventno = ? and name = ?", new String[]{eventno, name});
            while (cursor.moveToNext()) {
                String id_f = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String points = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                String runtype = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                list.add(id_f + ";" + points + ";" + runtype);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * Returns the points of the first fence with this id, or "" when none exists.
     */
    public String serachGroundruntype(String id) {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select points from fencing where id = ?", new String[]{id});
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return result;
    }

    /**
     * 根据区域号查询检测点
     */
    public List<String> serachPoints(String areaid) {
        // Entries are "id@pointarray", with the generated passpoint id first.
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select id,pointarray from passpoint where areaid = ?", new String[]{areaid});
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String pointarray = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                list.add(id + "@" + pointarray);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * 根据项目号查询检测点
     */
    public List<String> serachPointsByEventno(String eventno) {
        // The fields are read in a different order from the SELECT list, so each entry is
        // id@pointarray@areaid. A blank areaid becomes the text "null".
        List<String> list = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select id,areaid,pointarray from passpoint where eventno = ?", new String[]{eventno});
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
                String pointarray = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
                String areaid = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                list.add(id + "@" + pointarray + "@" + (StringUtils.isBlank(areaid) ? "null" : areaid));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return list;
    }

    /**
     * 根据ID查询检测点
     */
    public String serachPointsforid(String id) {
        // Returns the pointarray for this id, or "" when none exists; matches the ids listed by
        // serachPoints.
        String pointarray = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select pointarray from passpoint where id = ?", new String[]{id});
            if (cursor.moveToNext()) {
                pointarray = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return pointarray;
    }

    /**
     * 根据项目号查询项目类型
     */
    public String serachatttype(String eventno) {
        // Returns atttype from the first plan row for the event, the same field
        // serachrunplanByTime returns as its third item.
        String atttype = "";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select atttype from plan where eventno = ?", new String[]{eventno});
            if (cursor.moveToNext()) {
                atttype = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zxld", e.getMessage());
        }
        return atttype;
    }
}
