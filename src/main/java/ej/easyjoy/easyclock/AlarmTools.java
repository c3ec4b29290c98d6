/*
 * Schedules, rings and announces the app's clock alarms and reminders, all through static state
 * that init fills in. init configures the speech synthesizer, loads the XIU/BAN day list and the
 * database, then calls dealAllAlarm. dealAllAlarm brings each open clock's stored times up to date
 * and hands it to dealAlarm, which cancels the clock's AlarmManager alarm before sendAlarm sets a
 * new exact wake-up alarm for AlarmActivity. calNextAlarmTime turns a clock's repeat mode into its
 * next date by stepping one day at a time through the weekday and XIU/BAN rules. When an alarm
 * fires, callers use playRing, vibrate, sendNotification and speech, and stopAlarm undoes the
 * ring, the vibration and the notification together.
 */
package ej.easyjoy.easyclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.sgses.wanghong.R;

import ej.easyjoy.adapter.RingToneAdapter.RingTone;
import ej.easyjoy.calendar.AlkBanXiu;
import ej.easyjoy.calendar.AlkLunar;
import ej.easyjoy.model.ClockModel;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmTools {
    /**
     * Set by init and used by dealAllAlarm to save the clocks it changes; it stays null until init
     * runs.
     */
    private static Database mDatabase;

    /**
     * Filled once by init and scanned by isXiu and isBan, so every calendar rule here depends on
     * init having run first.
     */
    private static List<AlkBanXiu> mBanXiu;

    /**
     * Maps a clock id to the PendingIntent that sendAlarm last scheduled for it in this process,
     * so cancelAlarm can find and cancel it; init replaces it with an empty map.
     */
    private static HashMap<Integer,PendingIntent> mAlarmMap;

    /**
     * Each repeat mode is a single bit: 1 << 0, 4, 8, 16, 20, 24 and 28. calNextAlarmTime tests
     * REPEAT_CUSTOM with a mask and matches the others by exact value.
     */
    public static final int REPEAT_EVERYDAY=1;
    public static final int REPEAT_WEEKEND=16;
    public static final int REPEAT_WORKDAY=256;
    public static final int REPEAT_WORKDAY_WITHOUT_FESTIVAL=1<<16;
    public static final int REPEAT_FESTIVAL=1<<24;
    public static final int REPEAT_WORDKDAY_AND_FESTIVAL=1<<20;
    public static final int REPEAT_CUSTOM=1<<28;

    /**
     * Voice flags are bits 0, 4, 8, 16, 20 and 24 of a voice type and can be combined;
     * getVoiceText and getCurrentTimeText test them with a bitwise AND.
     */
    public static final int VOICE_TYPE_YANGLI=0x01;
    public static final int VOICE_TYPE_XINGQI=0x10;
    public static final int VOICE_TYPE_SHIJIAN=256;
    public static final int VOICE_TYPE_NONGLI=256<<8;
    public static final int VOICE_TYPE_TIANQI=1<<20;
    public static final int VOICE_TYPE_CONTENT=1<<24;

    /**
     * 01 is an octal literal equal to 1, so RING_TYPE_VIRB_AND_RING equals RING_TYPE_RING |
     * RING_TYPE_VIRB.
     */
    public static final int RING_TYPE_RING=01;
    public static final int RING_TYPE_VIRB=2;
    public static final int RING_TYPE_VIRB_AND_RING=3;

    /**
     * One day in milliseconds, 86,400,000; the next-time searches add it to move a Date forward by
     * one day.
     */
    public static final int DAY_MILLIONS=24*60*60*1000;

    public static int notification_id=0;

    /**
     * The single player shared by playRing and stopRing, so at most one ring plays at a time.
     */
    private static MediaPlayer mPlayer;

    /**
     * Must run before any other method here, because it creates the synthesizer, the XIU/BAN list,
     * the alarm map and the database; it ends by rescheduling every stored clock.
     */
    public static void init(Context context){
        LoggerProxy.printable(true);
        mSpeechSynthesizer=SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY","YOUR_SECRET_KEY");
        mSpeechSynthesizer.auth(TtsMode.MIX);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,"0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME,"15");
        mSpeechSynthesizer.initTts(TtsMode.MIX);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        mSpeechSynthesizer.setContext(context);
        // Public holidays (XIU) and make-up working days (BAN)
        mBanXiu=new ArrayList<>();
        // Order in the list does not matter, because isXiu and isBan scan all of it; a day that is
        // not listed falls back to its weekday alone.
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,1,1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,15));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,16));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,17));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,18));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,19));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,20));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,2,21));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2018,2,24));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,4,5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,4,6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,4,7));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2018,4,8));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2018,4,28));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,4,29));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,4,30));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,5,1));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,6,16));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,6,17));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,6,18));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,9,22));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,9,23));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,9,24));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2018,9,29));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2018,9,30));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,2));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,3));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,4));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,10,7));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2018,12,29));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,12,30));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2018,12,31));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,1,1));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,4));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,7));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,8));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,9));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,2,10));


        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,4,5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,4,6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,4,7));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2019,4,28));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,5,1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,5,2));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,5,3));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,5,4));



        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2019,5,5));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,6,7));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,6,8));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,6,9));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,9,13));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,9,14));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,9,15));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2019,9,29));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,1));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,2));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,3));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,4));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,5));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,6));
        mBanXiu.add(new AlkBanXiu(AlkBanXiu.XIU,2019,10,7));

        mBanXiu.add(new AlkBanXiu(AlkBanXiu.BAN,2019,10,12));

        // These two are assigned before dealAllAlarm because it saves changed clocks through
        // mDatabase and sendAlarm records into mAlarmMap. The XIU/BAN list above must also be
        // complete by then, since calNextAlarmTime consults it.
        mAlarmMap=new HashMap<>();
        mDatabase= Database.getInstance(context);
        dealAllAlarm(context);
    }

    /**
     * Cancels the alarm recorded for this clock in mAlarmMap. If the map has no entry for the id,
     * get yields null; anything cancel throws is caught and printed, so this method never fails
     * its caller.
     */
    public static void cancelAlarm(Context context,ClockModel clock){
        AlarmManager am=(AlarmManager)context.getSystemService(Service.ALARM_SERVICE);
        try{
            am.cancel(mAlarmMap.get(Integer.valueOf(clock.id)));
        }catch(Exception e){
            System.out.println("cancelAlarm = "+clock.id+"  "+e.getMessage()+"  "+e.getCause());
        }
    }

    /**
     * Walks every stored clock. For each open one it fills in a missing ring, clears an isTanShui
     * whose time has passed, moves an expired nextTime forward or switches the clock off, and then
     * reschedules it through dealAlarm. Closed clocks are neither changed nor scheduled.
     */
    public static void dealAllAlarm(Context context){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<ClockModel> models= Database.getInstance(context).getAllClocks();
        // Each clock has its own try block, so a parse error on one clock's time string skips only
        // that clock, with nothing logged.
        for(ClockModel model : models){
            try{
                if(model.isOpen){
                    Date now=new Date();
                    // A clock with no ring path takes the system default alarm tone, and its
                    // ringType becomes a ringing type: RING_TYPE_VIRB turns into
                    // RING_TYPE_VIRB_AND_RING, and anything else into RING_TYPE_RING. If there is
                    // no default tone, the clock keeps its empty path and is not saved here.
                    if(TextUtils.isEmpty(model.ringPath)){
                        Uri ringUri= RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                        if(ringUri!=null){
                            model.ringPath=ringUri.toString();
                            if(model.ringType==RING_TYPE_VIRB) {
                                model.ringType = RING_TYPE_VIRB_AND_RING;
                            }else{
                                model.ringType=RING_TYPE_RING;
                            }
                            mDatabase.updateClcok(model);
                        }
                    }
                    // The cleared flag exists only in memory; it reaches the database only if a
                    // later updateClcok in this same pass saves the clock.
                    if(model.isTanShui&&now.after(format.parse(model.nextTanShuiTime))){
                        model.isTanShui=false;
                    }
                    // An expired one-shot clock is switched off and not scheduled again, unless a
                    // snooze is still pending. An expired repeating clock gets its nextTime moved
                    // forward and is saved before it is scheduled.
                    if(now.after(format.parse(model.nextTime))&&(model.isRepeat||!model.isTanShui)){
                        if(!model.isRepeat){
                            model.isOpen=false;
                            mDatabase.updateClcok(model);
                            continue;
                        }else{
                            // If calNextAlarmTime returns null, format throws and the catch below
                            // swallows it, so this clock is neither saved nor scheduled in this
                            // pass.
                            model.nextTime=format.format(calNextAlarmTime(model));
                            mDatabase.updateClcok(model);
                        }
                    }
                    // By this point a repeating clock's nextTime has been moved past now, and a
                    // one-shot clock is either still ahead or has isTanShui set. sendAlarm decides
                    // which of the two stored times to use.
                    dealAlarm(context,model);
                }
            }catch(Exception e){}
        }
    }

    /**
     * The cancel comes first so a clock never keeps two pending alarms from this process;
     * sendAlarm then registers the new one.
     */
    public static void dealAlarm(Context context,ClockModel clock){
        cancelAlarm(context,clock);
        sendAlarm(context,clock);
    }

    public static void sendAlarm(Context context,ClockModel clock ){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Intent intent=new Intent(context,AlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle=new Bundle();
        bundle.putSerializable("data",clock);
        intent.putExtra("data",bundle);
        // The request code is the clock id, so each clock gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts this call's serialized clock into any existing one with the
        // same id, so AlarmActivity receives the clock as it stood when it was last scheduled.
        PendingIntent pendingIntent= PendingIntent.getActivity(context.getApplicationContext(),Integer.valueOf(clock.id),intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager)context.getSystemService(Service.ALARM_SERVICE);
        try{
            Date nextTime=null;
            // When isTanShui is set, nextTanShuiTime takes priority over nextTime.
            if(clock.isTanShui){
                nextTime=format.parse(clock.nextTanShuiTime);
            }else{
                nextTime=format.parse(clock.nextTime);
            }
            long now=new Date().getTime();
            // Adding the delay from now to currentTimeMillis gives back the parsed moment as a
            // wall-clock time. A time already in the past gives a negative delay, and AlarmManager
            // then fires the alarm right away.
            long between=nextTime.getTime()-now;
            am.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+between,pendingIntent);
            // The alarm is recorded only after setExact succeeds. A parse failure skips both steps
            // and is swallowed, so the clock is left with no alarm.
            mAlarmMap.put(Integer.valueOf(clock.id),pendingIntent);

        }catch(Exception e){ }
    }

    /**
     * Holds every PendingIntent that sendRemind scheduled since the last cancelRemind; it can hold
     * several for the same remind id if sendRemind is called again.
     */
    private static List<PendingIntent> mRemindList=new ArrayList<>();
    /**
     * Cancels every reminder alarm set through sendRemind in this process, then empties the list
     * so the next cancelRemind starts fresh.
     */
    public static void cancelRemind(Context context){
        AlarmManager am=(AlarmManager)context.getSystemService(Service.ALARM_SERVICE);
        try{
            if(mRemindList.size()>0) {
                for (int i = 0; i < mRemindList.size(); i++) {
                    am.cancel(mRemindList.get(i));
                }
                mRemindList.clear();
            }
        }catch (Exception e){}
    }
    public static void sendRemind(Context context, RemindModel remind){
        Intent intent=new Intent(context,RemindReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        String timeString=remind.getTime();
        intent.putExtra("data",timeString);
        // The remind id is the request code, and the broadcast carries only the remind's time
        // string under "data", not the whole model.
        PendingIntent pendingIntent= PendingIntent.getBroadcast(context.getApplicationContext(),Integer.valueOf(remind.getId()),intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager)context.getSystemService(Service.ALARM_SERVICE);
        try{
            // TimeUtils.getNextRemindTime supplies the absolute next moment in milliseconds. As in
            // sendAlarm, the delay is added back to currentTimeMillis, and any exception leaves
            // the reminder unscheduled and untracked.
            long nextTime = TimeUtils.getNextRemindTime(context, timeString, remind);

            long now=new Date().getTime();
            long between=nextTime-now;
            Log.e("hhhhhh","between="+between);
            am.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+between,pendingIntent);
            mRemindList.add(pendingIntent);

        }catch(Exception e){ }
    }
    /**
     * Posts an ongoing notification titled with the clock name and uses the clock id as the
     * notification id, so clearNotfication can remove exactly this one. Tapping it opens
     * AlarmActivity with the clock in the "data" bundle, as sendAlarm's intent does, plus a
     * "notification" extra that sendAlarm's intent does not have.
     */
    public static void sendNotification(Context context, ClockModel clockModel){
        NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder nBuilder = new Notification.Builder(context);
        nBuilder.setOngoing(true);
        nBuilder.setSmallIcon(R.drawable.icon);
        nBuilder.setTicker(context.getResources().getString(R.string.app_name));
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_96));
        nBuilder.setContentTitle(clockModel.name);
        if(TextUtils.isEmpty(clockModel.name)){
            nBuilder.setContentText(clockModel.name);
        }else{
            nBuilder.setContentText(clockModel.name);
        }
        nBuilder.setOngoing(true);
        nBuilder.setAutoCancel(false);

        Intent alarmIntent = new Intent(context,AlarmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",clockModel);
        alarmIntent.putExtra("data",bundle);
        alarmIntent.putExtra("notification","notification");
        // The request code is the clock id, so each clock's notification has its own intent, and
        // FLAG_ONE_SHOT lets it be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.valueOf(clockModel.id), alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        nBuilder.setContentIntent(pendingIntent);
        nManager.notify(Integer.valueOf(clockModel.id),nBuilder.build());
    }
    /**
     * Cancels by the same clock id that sendNotification used as the notification id.
     */
    public static void clearNotfication(Context context, ClockModel model){
        NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(Integer.valueOf(model.id));
    }
    /**
     * The clock whose ring playRing last started. stopRing compares it by reference, and it is
     * non-null only while mPlayer is non-null.
     */
    private static ClockModel mCurClock;

    /**
     * One-shot clocks are handled first, then any mode with the REPEAT_CUSTOM bit, and only after
     * that are exact repeat values matched. This order keeps a custom mode's day bits from being
     * taken for the other modes that share those bits. Returns null when one of the search helpers
     * catches an exception.
     */
    public static Date calNextAlarmTime(ClockModel clock){
        boolean[] datas=new boolean[7];
        if(!clock.isRepeat){
            Date date=TimeUtils.format(clock.time);
            Date now=new Date();
            now.setSeconds(0);
            // A one-shot time that is still ahead is returned unchanged; otherwise the clock's
            // hour and minute are moved onto a later day.
            if(now.before(date)){
                return date;
            }
            // With isFadingTixing set, the search steps one day at a time until isInWorkDay
            // accepts the day. For example, a 07:30 clock that has already passed on a Friday
            // lands on Monday at 07:30, unless the Saturday or Sunday is BAN or the Monday is XIU.
            if(clock.isFadingTixing){
                do{
                    now.setTime(now.getTime()+DAY_MILLIONS);
                    now.setHours(date.getHours());
                    now.setMinutes(date.getMinutes());
                    now.setSeconds(0);
                }while(!isInWorkDay(now));
            }else{
                // Without isFadingTixing the result is simply tomorrow at the clock's hour and
                // minute, whatever kind of day that is.
                now.setTime(now.getTime()+DAY_MILLIONS);
                now.setHours(date.getHours());
                now.setMinutes(date.getMinutes());
                now.setSeconds(0);
            }
            return now;
        }else if((clock.repeatMode&REPEAT_CUSTOM)!=0){
            // One bit per nibble, Monday at bit 24 down to Sunday at bit 0
            int masks[]={1,2,3,4,5,6,0};
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Example: repeatMode = REPEAT_CUSTOM | 1<<24 | 1<<0 sets datas[1] and datas[0], so
            // the clock rings on Mondays and Sundays; bit 28 itself lies outside the seven bits
            // read here.
            int mask=1<<6*4;
            for(int i=0;i<7;i++){
                if(!((clock.repeatMode&mask)==0)){
                    datas[masks[i]]=true;
                }else{
                    datas[masks[i]]=false;
                }
                mask=mask>>4;
            }
            return getNextTimeByData(datas,clock,false);
        }else{
            // The arrays are indexed by Date.getDay, 0 for Sunday through 6 for Saturday, so
            // {true,false,false,false,false,false,true} means weekends and
            // {false,true,true,true,true,true,false} means Monday to Friday. Any value not listed
            // here, including a combination of these bits without REPEAT_CUSTOM, falls to default
            // and rings every day.
            switch(clock.repeatMode){
                case REPEAT_EVERYDAY:{
                    return getNextTimeByData(new boolean[]{true,true,true,true,true,true,true},clock,false);
                }
                // Rings on any XIU day and on weekend days that are not BAN.
                case REPEAT_FESTIVAL:{
                    return getNextTimeByRestDays(new boolean[]{true,false,false,false,false,false,true},clock);
                }
                // This case and REPEAT_WORKDAY pass isHoriday false, so XIU and BAN are never
                // consulted and only the weekday decides, unless the clock has isFadingTixing set.
                case REPEAT_WEEKEND:{
                    return getNextTimeByData(new boolean[]{true,false,false,false,false,false,true},clock,false);
                }
                case REPEAT_WORKDAY:{
                    return getNextTimeByData(new boolean[]{false,true,true,true,true,true,false},clock,false);
                }
                // Monday to Friday with isHoriday true, so XIU weekdays are skipped, but BAN
                // weekend days are not added.
                case REPEAT_WORDKDAY_AND_FESTIVAL:{
                    return getNextTimeByData(new boolean[]{false,true,true,true,true,true,false},clock,true);
                }
                // Monday to Friday minus XIU days, plus any BAN day, even one that falls on a
                // weekend.
                case REPEAT_WORKDAY_WITHOUT_FESTIVAL:{
                    return getNextTimeByWorkDays(new boolean[]{false,true,true,true,true,true,false},clock);
                }
                default:
                    return getNextTimeByData(new boolean[]{true,true,true,true,true,true,true},clock,false);
            }
        }
    }
    /**
     * Monday to Friday count as work days unless they are XIU; Saturday and Sunday count only
     * when listed as BAN.
     */
    private static boolean isInWorkDay(Date date){
        if((date.getDay()!=0)&&(date.getDay()!=6)&&!isXiu(date)){
            return true;
        }
        if(isBan(date)){
            return true;
        }
        return false;
    }
    /**
     * Starts at clock.time and steps forward by DAY_MILLIONS until a day after now passes the
     * test; a future clock.time that already qualifies is returned unchanged. With isFadingTixing
     * set, datas and isHoriday are ignored and isInWorkDay decides. Returns null only if parsing
     * or a check throws.
     */
    private static Date getNextTimeByData(boolean[] datas,ClockModel clock,boolean isHoriday){
        try{
            Date date=TimeUtils.format(clock.time);
            Date now=new Date();
            while(true){
                if(clock.isFadingTixing){
                    if(date.after(now)&&isInWorkDay(date)){
                        break;
                    }
                }else {
                    if (date.after(now) && datas[date.getDay()]) {
                        // With isHoriday set, a XIU day is passed over and the search goes on to
                        // the next matching weekday; without it, the first matching weekday after
                        // now is taken as it is.
                        if (isHoriday&&!isXiu(date)) {
                            break;
                        } else if (!isHoriday) {
                            if (!isXiu(date)) {
                            }
                            break;
                        }
                    }
                }
                date.setTime(date.getTime()+DAY_MILLIONS);
            }
            return date;
        }catch (Exception e){}
        return null;
    }
    /**
     * Accepts the first day after now that is either BAN, whatever its weekday, or a datas weekday
     * that is not XIU. For example, with Monday to Friday in datas, a BAN Saturday is taken and a
     * XIU Wednesday is passed over.
     */
    private static Date getNextTimeByWorkDays(boolean[] datas,ClockModel clock){
        try{
            Date date=TimeUtils.format(clock.time);
            Date now=new Date();
            while(true){
                System.out.println("getNextTimeByWorkDays = "+isXiu(date)+"   "+date);
                if(date.after(now)){
                    if(isBan(date)){
                        break;
                    }
                    if(datas[date.getDay()]&&!isXiu(date)){
                        break;
                    }
                }
                date.setTime(date.getTime()+DAY_MILLIONS);
            }
            return date;
        }catch (Exception e){}
        return null;
    }
    /**
     * The mirror of getNextTimeByWorkDays: it accepts a XIU day on any weekday, or a datas weekday
     * that is not BAN. With weekends in datas, a BAN Sunday is skipped and a XIU Tuesday is taken.
     */
    private static Date getNextTimeByRestDays(boolean[] datas,ClockModel clock){
        try{
            Date date=TimeUtils.format(clock.time);
            Date now=new Date();
            while(true){
                if(date.after(now)){
                    if(isXiu(date)){
                        break;
                    }
                    if(datas[date.getDay()]&&!isBan(date)){
                        break;
                    }
                }
                date.setTime(date.getTime()+DAY_MILLIONS);
            }
            return date;
        }catch (Exception e){}
        return null;
    }
    private static boolean canRing(Date next,Date now){
        if(next.after(now)){
            return true;
        }
        return false;
    }
    /**
     * True when some list entry equals the date by AlkBanXiu.equals and has type XIU. It scans
     * every entry on each call and requires init to have filled mBanXiu.
     */
    private static boolean isXiu(Date toCompose){
        for(AlkBanXiu banxiu:mBanXiu){
            if(banxiu.equals(toCompose)&&banxiu.type==AlkBanXiu.XIU){
                return true;
            }
        }
        return false;
    }
    /**
     * Same scan as isXiu, matching BAN entries instead.
     */
    private static boolean isBan(Date date){
        for(AlkBanXiu banxiu:mBanXiu){
            if(banxiu.equals(date)&&banxiu.type==AlkBanXiu.BAN){
                return true;
            }
        }
        return false;
    }

    public static void vibrate(Context context){
        // The pattern waits 500 ms and then vibrates 500 ms; repeat index 0 restarts it from the
        // beginning, so vibration continues until cancenVibrate cancels it.
        long[] pattern={500,500};
        Vibrator vibrator=(Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern,0);
    }

    /**
     * Called from stopAlarm; it cancels the vibrator whether or not vibrate started it.
     */
    private static void cancenVibrate(Context context){
        Vibrator vibrator=(Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * Pauses the shared player only when cm is the very object that was passed to the last
     * playRing; a different instance of the same clock leaves it playing. The player is kept, not
     * released, until the next playRing.
     */
    public static void stopRing(Context context,ClockModel cm){
        if(TextUtils.isEmpty(cm.ringPath)){
            return;
        }
        if(mCurClock==cm){
            mCurClock=null;
            mPlayer.pause();
        }
    }

    /**
     * Undoes playRing, vibrate and sendNotification for one clock; speech is left alone here and
     * is stopped only by stopSpeech.
     */
    public static void stopAlarm(Context context,ClockModel cm){
        stopRing(context, cm);
        cancenVibrate(context);
        clearNotfication(context, cm);
    }

    /**
     * Any earlier player is stopped and released first, so starting a new ring always ends the old
     * one, even when the new clock has no ring path.
     */
    public static void playRing(Context context,ClockModel cm){
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer=null;
            mCurClock=null;
        }
        if(TextUtils.isEmpty(cm.ringPath)){
            return;
        }
        // create returns null when the ring cannot be opened, e.g. a ringtone file that is gone.
        mPlayer=MediaPlayer.create(context, Uri.parse(cm.ringPath));
        if(mPlayer==null){
            return;
        }
        mCurClock=cm;
        // Loops on the music stream at full player volume until stopRing pauses it or the next
        // playRing releases it.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setLooping(true);
        mPlayer.start();
        mPlayer.setVolume(1.0f,1.0f);
    }

    private static void setRingtoneRepeat(Ringtone ringtone){
        try {
            Field mLocalPlayer = Ringtone.class.getDeclaredField("mLocalPlayer");
            mLocalPlayer.setAccessible(true);
            ((MediaPlayer) mLocalPlayer.get(ringtone)).setLooping(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Lists the device's ringtones of TYPE_RINGTONE, not alarm tones, as RingTone entries holding
     * a URI and a title, in cursor order.
     */
    public static List<RingTone> getSystemRings(Context context){
        List<RingTone> rings=new ArrayList<>();
        RingtoneManager manager=new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor=manager.getCursor();
        // This loop only prints titles and leaves the cursor past its last row. The list built
        // below does not depend on the cursor position, because it reads each entry by index
        // through the manager.
        while(cursor!=null&&cursor.moveToNext()){
            System.out.println("ringTone name ===    "+cursor.getString(cursor.getColumnIndex("title")));
        }
        int count=cursor.getCount();
        for(int i=0;i<count;i++){
            RingTone ringtone=new RingTone();
            ringtone.uri=manager.getRingtoneUri(i);
            ringtone.name=manager.getRingtone(i).getTitle(context);
            rings.add(ringtone);
        }
        cursor.close();
        return rings;
    }

    /**
     * Prints the id, title and URI of each alarm tone and returns nothing.
     */
    public static void getRingTone(Context context){
        RingtoneManager manager=new RingtoneManager(context);
        int type=RingtoneManager.TYPE_ALARM;
        manager.setType(type);
        Cursor cursor=manager.getCursor();
        cursor.getColumnNames();
        while(cursor!=null&&cursor.moveToNext()){
            String title=cursor.getString(cursor.getColumnIndex("title"));
            String uri=cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            int id=cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
           System.out.println("getRingTone id = "+id+",title = "+title+",uri = "+uri);
        }
        cursor.close();
    }
    /**
     * Builds the clock's spoken text from the current time and the flags in cm.voiceType, in a
     * fixed order: time, solar date, weekday, lunar date, then remindText. Example: at 07:05 with
     * VOICE_TYPE_SHIJIAN and VOICE_TYPE_CONTENT set, the result is "早上好。。。现在是7点零5分," followed by
     * remindText and "。。。".
     */
    private static String getVoiceText(Context context,ClockModel cm){
        Date now=new Date();
        SimpleDateFormat format1=new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat format2=new SimpleDateFormat("HH");
        SimpleDateFormat format3=new SimpleDateFormat("mm分");
        // Parsing "HH" to an int drops the leading zero, so "07" becomes "7".
        String hour=String.valueOf(Integer.parseInt(format2.format(now)));
        String minutes=format3.format(now);
        String text="现在是";
        // Hours 0 through 9 get the longer morning prefix instead of the plain one.
        if(Integer.parseInt(format2.format(now))<=9){
            text="早上好。。。现在是";
        }
        // On the hour the minutes become "整" instead of "00分". For minutes 1 to 9 the leading 0
        // becomes "零" and any 2 becomes "二", so 02 reads "零二分" and 05 reads "零5分".
        if(now.getMinutes()==0){
            minutes="整";
        }else if(now.getMinutes()<10){
            minutes=minutes.replaceAll("0","零").replaceAll("2","二");
        }
        if((cm.voiceType&VOICE_TYPE_SHIJIAN)!=0){
            text+=hour+"点"+minutes+",";
        }
        if((cm.voiceType&VOICE_TYPE_YANGLI)!=0){
            text+="今天是"+format1.format(now)+"。。。";
        }
        if((cm.voiceType&VOICE_TYPE_XINGQI)!=0){
            text+=TimeUtils.getDayOfWeek(context,now)+"。";
        }
        if((cm.voiceType&VOICE_TYPE_NONGLI)!=0){
            AlkLunar lunar=new AlkLunar(now);
            text+="农历";
            text+=lunar.toString3()+"。";
        }
        // If no flag added anything after the prefix (plain or morning), the prefix is dropped so
        // that only the content, if any, is spoken.
        if(text.endsWith("现在是")){
            text="";
        }

        if((cm.voiceType&VOICE_TYPE_CONTENT)!=0){
            text+=cm.remindText;
        }
        // The trailing "。。。" is always added, so the text is never empty, even when no flag is
        // set.
        text+="。。。";
        return text;
    }
    private static SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Speaks getVoiceText at once, and its listener speaks a freshly built text each time an
     * utterance finishes. The announcement therefore repeats with the current time for as long as
     * this listener stays installed on the shared synthesizer.
     */
    public static void speech(Context context,ClockModel cm){
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {

            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
                mSpeechSynthesizer.speak(getVoiceText(context, cm));
            }

            @Override
            public void onError(String s, SpeechError speechError) {

            }
        });
        // The listener is installed before the first speak, so the very first finish already
        // triggers the repeat.
        String text = getVoiceText(context, cm);
        mSpeechSynthesizer.speak(text);
    }
    /**
     * Speaks getCurrentTimeText once; its listener only logs when speech finishes, so unlike
     * speech it does not repeat.
     */
    public static void remindSpeech(final Context context, final RemindModel remind){
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {

            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
                Log.e("hhhhhh", "onSpeechFinish");
            }

            @Override
            public void onError(String s, SpeechError speechError) {

            }
        });
        String text = getCurrentTimeText(context, remind);
        Log.e("hhhhhh", "remind user text=" + text);
        mSpeechSynthesizer.speak(text);
        Log.e("hhhhhh", "mSpeechSynthesizer.speak end");

    }
    /**
     * Always starts with the hour, without minutes, then adds solar date, weekday, lunar date and
     * content according to remind.getVoiceType. Unlike getVoiceText it has no morning prefix and
     * never drops the prefix. Example: at 14:20 with only VOICE_TYPE_CONTENT set, the text is
     * "现在是14点。。。" followed by the remind content.
     */
    private static String getCurrentTimeText(Context context,RemindModel remind){
        Date now=new Date();
        SimpleDateFormat format1=new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat format2=new SimpleDateFormat("HH");
        String hour=String.valueOf(Integer.parseInt(format2.format(now)));
        String text="现在是";
        text+=hour+"点。。。";
        if((remind.getVoiceType() & VOICE_TYPE_YANGLI) != 0){
            text+="今天是"+format1.format(now)+"。。。";
        }
        if((remind.getVoiceType()&VOICE_TYPE_XINGQI)!=0){
            text+=TimeUtils.getDayOfWeek(context,now)+"。。。";
        }
        if((remind.getVoiceType()&VOICE_TYPE_NONGLI)!=0){
            AlkLunar lunar=new AlkLunar(now);
            text+="农历";
            text+=lunar.toString3()+"。。。";
        }

        if((remind.getVoiceType()&VOICE_TYPE_CONTENT)!=0){
            text+=remind.getRemindContent();
        }
        return text;
    }
    /**
     * Only installs a listener that speaks getVoiceText whenever an utterance finishes. It speaks
     * nothing itself, so the repeat begins only after something else on the shared synthesizer
     * finishes speaking.
     */
    public static void remindSpeech(Context context,ClockModel cm){
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {

            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
                mSpeechSynthesizer.speak(getVoiceText(context, cm));
            }

            @Override
            public void onError(String s, SpeechError speechError) {
                Log.e("hhhhhh", "speech onError=" + s + "..." + speechError.description);
            }
        });
    }
    /**
     * Does nothing when init has not yet created the synthesizer.
     */
    public static void stopSpeech(){
        if(mSpeechSynthesizer!=null){
            mSpeechSynthesizer.stop();
        }
    }
}
