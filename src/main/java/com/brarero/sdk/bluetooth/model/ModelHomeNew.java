/*
 * Polls the device in a repeating cycle and tracks which ONUs are online and which still lack
 * optical power readings. MyThread sends card-info, unconfigured-ONU-list and LOID requests in
 * turn and waits on waitLock after each one. readData is fed the replies and notifies that lock to
 * end a wait early. The card-info reply's version string sets isNewVersion, which picks how power
 * is fetched once the last LOID reply of a round arrives. The new path sends only online devices
 * that lack readings to OpticalThread2 on the single-thread executor, while the old path queries
 * every collected LOID through OpticalThread, and both pace their requests on opticalLock.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.data.LoidDTO;
import com.brarero.sdk.data.UserInfo;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOnuRssiReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.reply.GetUncfgOnuListReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.service.command.signal.GetUncfgOnuListSignal;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.SharedPreferenceUtils;
import com.brarero.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ModelHomeNew implements BaseModel {
    private static final String TAG = "ModelHomeNew";
    private MyThread myThread;
    /**
     * Total LOID count from the latest GetLoidReply; on the old path a value of 0 sends one
     * request with ONU id 0 instead of starting a sweep.
     */
    private int loidTotal;
    /**
     * Sent in this order after each card-info query: the unconfigured-ONU list, then the LOIDs.
     * MyThread gives the LOID signal 16 s to be answered and the other 10 s.
     */
    private List<BaseSignal> baseSignals = new ArrayList<>();
    /**
     * Paces MyThread, the only thread that waits here; readData, the 5 s timer and close() notify
     * it.
     */
    private Object waitLock = new Object();
    /**
     * Paces the power sweeps: OpticalThread and OpticalThread2 wait here up to 2 s per device, and
     * an optical reply with flag -1, or close(), wakes them.
     */
    private Object opticalLock=new Object();
    /**
     * LOIDs collected during a round and read by the old-path sweep; the reply whose onuid matches
     * the last entry clears it and ends MyThread's wait.
     */
    private CopyOnWriteArrayList<LoidDTO> mLoidDTOS = new CopyOnWriteArrayList<>();
    /**
     * Online devices that find() marked as missing power; OpticalThread2 queries them and empties
     * the list when its sweep ends.
     */
    private CopyOnWriteArrayList<UserInfo> mUserInfo=new CopyOnWriteArrayList<>();
    /**
     * Every device seen since the last clear, keyed by UserInfo.hashCode(). The first entry stored
     * for a key is kept, and setOptical writes power values into it.
     */
    private Map<Integer,UserInfo> allUserInfoMap=new LinkedHashMap<>();
    /**
     * Devices reported in the current round; find() clears it after each round, so the next
     * round's replies rebuild it.
     */
    private Map<Integer,UserInfo> onUserInfoMap=new LinkedHashMap<>();
    /**
     * Devices in allUserInfoMap that were absent from a round; a later LOID reply with the same
     * key removes them.
     */
    private Map<Integer,UserInfo> offUserInfoMap=new LinkedHashMap<>();
    private OpticalThread opticalThread;
    private int onuId;
    private boolean isNewVersion=false;
    /**
     * Requests still to be sent in the new-path sweep. It is set to mUserInfo's size and
     * decremented before each send, so a flag -1 reply seen at 0 ends MyThread's LOID wait.
     */
    private volatile int num=0;
    /**
     * One Timer per request; cancelTimerTask stops the previous one before a new one is made.
     */
    private Timer timer;
    private GetCardInfoSignal getCardInfoSignal=new GetCardInfoSignal();
    /**
     * Runs OpticalThread2 as a plain Runnable on one worker thread, so sweeps queue instead of
     * overlapping.
     */
    private ExecutorService executorService;
    public ModelHomeNew() {
        baseSignals.add(new GetUncfgOnuListSignal());
        baseSignals.add(new GetLoidSignal());
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * 开始执行信号采集任务
     */
    @Override
    public void start() {
        // An earlier MyThread is only flagged to stop, and it leaves at the end of its current
        // cycle.
        if(myThread!=null)
        {
             myThread.cancel();
             myThread=null;
        }
        // close() shuts the executor down; a start after it needs a new one for the power queries.
        if(executorService.isShutdown())
            executorService = Executors.newSingleThreadExecutor();
        myThread = new MyThread();
        myThread.start();
    }



    /**
     *查找所有没有光强的在线设备
     */
    private void find(){
        // Must run before onUserInfoMap is read and cleared below, because it treats devices
        // missing from that map as offline.
        findOffUserInfos();
        for (Map.Entry<Integer ,UserInfo> userInfoEntry:onUserInfoMap.entrySet())
        {
            UserInfo userInfo=userInfoEntry.getValue();
            // Power fields are checked on the allUserInfoMap entry, which setOptical updates, and
            // not on this round's fresh copy.
            UserInfo all=allUserInfoMap.get(userInfo.hashCode());
            // A device is queued if StringUtil.is0 flags any of these three fields. The queued
            // object is this round's copy, and OpticalThread2 sends its onuId.
            if(StringUtil.is0(all.oltrxpwrvalue)||StringUtil.is0(all.oltrxpwr)||StringUtil.is0(all.onurxpwr))
               mUserInfo.add(userInfo);
        }
        // Emptied so that the next round's LOID replies alone decide who is online.
        onUserInfoMap.clear();

    }
    /**
     * 清楚所有的有关onu的缓存
     */
    public void clearAllONU()
    {
        LogcatUtil.e(">>>>>>清空了");
        // All three maps are emptied together, so the next round starts with no offline devices
        // and every reported device is stored anew.
        if(allUserInfoMap!=null)
        {
            onUserInfoMap.clear();
            offUserInfoMap.clear();
            allUserInfoMap.clear();
        }
    }

    /**
     * 找到所有不在线的usernfo设备
     */
    public synchronized void findOffUserInfos(){
        // Runs over the whole map each round. A device stays in offUserInfoMap until a LOID reply
        // with its key arrives, and its two OLT power fields are blanked in every round it is
        // missing.
        for(Map.Entry<Integer,UserInfo> offOnu:allUserInfoMap.entrySet()){
            if(!onUserInfoMap.containsKey(offOnu.getKey())){
                offUserInfoMap.put(offOnu.getKey(),offOnu.getValue());
                allUserInfoMap.get(offOnu.getKey()).oltrxpwrvalue="";
                allUserInfoMap.get(offOnu.getKey()).oltrxpwr="";
            }
        }
    }

    /**
     * 移除已经上线的设备
     */
    private void removeOffUserInfos(UserInfo userInfo){
        if(offUserInfoMap.containsKey(userInfo.hashCode())){
            offUserInfoMap.remove(userInfo.hashCode());
        }
    }

    /**
     * 5秒后唤醒等待的线程
     */
    private void timerTask(){
        // Any GetOpticalModuleinfoReply cancels this before it fires, and so does the next request's
        // timer, so only the last request's wake-up stays pending.
        cancelTimerTask();
        // The only waiter on waitLock is MyThread, so an optical reply that never arrives ends its
        // LOID wait after 5 s instead of 16 s.
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {

                //该节点没有上报跳过
                LogcatUtil.d("唤醒");
                synchronized (waitLock) {
                    waitLock.notify();
                }

            }
        };
        // Each call makes a new Timer with its own thread; the previous one was cancelled above.
        timer=new Timer();
        timer.schedule(timerTask,5*1000);

    }

    /**
     * 取消定时器
     */
    private void cancelTimerTask(){
        LogcatUtil.d("取消");
        // Cancelling a Timer that already fired or was cancelled has no further effect, so
        // repeated calls do no harm.
        if(timer != null){
          timer.cancel();
        }
    }

    /**
     * 发送前等待30毫秒
     */
    private void sleep(){
        try {
            // Spaces consecutive requests from the sweeps and the no-device request by 30 ms.
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // Kept, so the power thread's next wait sees the interrupt close() sends.
            Thread.currentThread().interrupt();
        }
    }
    @Override
    public void readData(BaseReply baseReply) {
        // Everything up to the opticalLock block runs under waitLock, so it overlaps with MyThread
        // only while that thread is waiting.
        synchronized (waitLock) {
            if (baseReply instanceof GetLoidReply) {
                GetLoidReply getLoidReply = (GetLoidReply) baseReply;
                // A reply without a loidDTO is not collected.
                if (getLoidReply.loidDTO != null)
                    mLoidDTOS.add(getLoidReply.loidDTO);
                // Overwritten on every LOID reply, so it holds the total from the latest one.
                loidTotal = getLoidReply.loidTotal;
                UserInfo userInfo=new UserInfo(getLoidReply);
                // A device that reports again leaves the offline map and counts as online.
                removeOffUserInfos(userInfo);
                // Only the first UserInfo for a key is stored here, so power values written into
                // it survive later rounds, while onUserInfoMap below always takes the newest copy.
                if(!allUserInfoMap.containsKey(userInfo.hashCode())){
                    allUserInfoMap.put(userInfo.hashCode(),userInfo);
                }
                onUserInfoMap.put(userInfo.hashCode(),userInfo);
                // Only the reply whose index equals its total ends the round and starts the power
                // step; earlier replies only collect data.
                if (getLoidReply.loidDTO != null && getLoidReply.loidDTO.getLoidIndex() == getLoidReply.loidDTO.getLoidTotal()) {
                    //光强查询
                    if(isNewVersion)
                      {
                          // This path queries mUserInfo, so the round's LOIDs are not kept.
                          mLoidDTOS.clear();
                          find();
                          if(mUserInfo.size()!=0)
                              {
                                  // With three devices, num becomes 3. The sweep brings it to 0
                                  // before its last send, and that device's flag -1 reply then
                                  // notifies waitLock.
                                  num=mUserInfo.size();
                                  if(!executorService.isShutdown()){
                                      executorService.execute(new OpticalThread2(mUserInfo));
                                  }
                              }
                      else
                              {
                                  // With nothing to query, one request with ONU id 0 is sent, and
                                  // the 5 s timer limits how long MyThread waits for its reply.
                                  LogcatUtil.d("没有设备");
                                  sleep();
                                  ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal((byte) 0));
                                  timerTask();
                              }

                      }
                      else
                      {
                          // The old path queries power only when the opticalPower preference is
                          // on. When it is off, the LOIDs are dropped and MyThread is woken at
                          // once.
                          if(SharedPreferenceUtils.getOpticalPower()) {
                              onuId = getLoidReply.onuId;
                              if (loidTotal == 0) {
                                  LogcatUtil.d("没有设备");
                                  ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal((byte) 0));
                              } else {
                                  // An earlier sweep is only flagged, so it exits after its
                                  // current wait; the two threads share opticalLock.
                                  if (opticalThread != null) {
                                      opticalThread.cancel();
                                  }
                                  opticalThread = new OpticalThread(mLoidDTOS);
                                  opticalThread.start();
                              }
                          }
                          else
                          {
                              mLoidDTOS.clear();
                              this.waitLock.notify();
                          }
                      }
                }
            } else if (baseReply instanceof GetUncfgOnuListReply) {
                GetUncfgOnuListReply getUncfgOnuListReply = (GetUncfgOnuListReply) baseReply;
                // Only the last entry of the unconfigured list ends MyThread's 10 s wait.
                if (getUncfgOnuListReply.loidTotal == getUncfgOnuListReply.loidIndex) {
                    waitLock.notify();
                }
            } else if(baseReply instanceof GetOnuRssiReply){
                waitLock.notify();
            }
            else if(baseReply instanceof GetCardInfoReply){
                GetCardInfoReply cardInfoReply=(GetCardInfoReply) baseReply;
                // Any other voaFlag changes neither isNewVersion nor the wait, so MyThread's
                // card-info wait runs for its full second.
                if (cardInfoReply.voaFlag == 0x76) {
                    String versionStr=cardInfoReply.getVersion();
                    int index=versionStr.indexOf("_");
                    // At least six characters must follow the underscore. For example, with "_"
                    // at index 3 the string needs a length of 10 or more. Anything shorter counts
                    // as the old version.
                    if(index==-1||index+6>versionStr.length()-1){
                        isNewVersion=false;
                        waitLock.notify();
                        return;
                    }
                    index= index+1; //下划线后为日期
                    // Takes the six characters after the underscore. For example, "_190501" gives
                    // 190501, which is at least 190416, so isNewVersion becomes true. As
                    // MyParseMessageInstance2 reads them, a "V" is dropped and any other non-digit
                    // counts as 0.
                    int time;
                    try {
                        time=Integer.parseInt(versionStr.substring(index,index+6));
                    } catch (NumberFormatException e) {
                        time=Integer.valueOf(versionStr.substring(index,index+6).replace("V", "").replaceAll("\\D", "0"));
                    }
                    if(time<190416){
                        isNewVersion=false;
                    }else{
                        isNewVersion=true;
                    }
                    waitLock.notify();
                }
            }
            else if(baseReply instanceof GetOpticalModuleinfoReply){
                GetOpticalModuleinfoReply getOpticalModuleinfoReply =(GetOpticalModuleinfoReply) baseReply;
                // Any optical reply cancels the pending 5 s timer, whichever device it is for.
                cancelTimerTask();
                if(isNewVersion){
                               // On the new path, a flag -1 reply ends MyThread's wait only when
                               // mUserInfo is empty (no sweep, or the sweep has finished) or num
                               // has reached 0. setOptical stores the values for both flag kinds.
                               if(getOpticalModuleinfoReply.flag==-1){
                                   if(mUserInfo.size()==0){
                                       LogcatUtil.d("1......");
                                       this.waitLock.notify();
                                   }else{
                                       if(num==0){
                                           this.waitLock.notify();
                                       }
                                       LogcatUtil.d("2......");
                                   }

                                   setOptical(getOpticalModuleinfoReply);
                               }
                               else{
                                   setOptical(getOpticalModuleinfoReply);
                               }

                }
                else{
                    if(SharedPreferenceUtils.getOpticalPower()) {
                        // The old path ends the round only on the reply for the last collected
                        // LOID's onuid. The size check covers a list that the sweep has already
                        // emptied.
                        if(mLoidDTOS.size()!=0&&mLoidDTOS.get(mLoidDTOS.size() - 1).getOnuId() == getOpticalModuleinfoReply.onuid) {
                                    this.mLoidDTOS.clear();
                                    this.waitLock.notify();
                                    LogcatUtil.d("清空loid");
                        }
                    }
                    else
                    {
                        // With the preference off, any flag -1 reply ends the wait.
                        if(getOpticalModuleinfoReply.flag==-1)
                            this.waitLock.notify();
                    }
                }
            }
        }
        // Runs after waitLock is released, so readData never holds both locks at once. A flag -1
        // reply lets the current sweep send its next request without waiting out the 2 s.
        synchronized (opticalLock){
            if(baseReply instanceof GetOpticalModuleinfoReply){
               GetOpticalModuleinfoReply getOpticalModuleinfoReply =(GetOpticalModuleinfoReply) baseReply;
                if(getOpticalModuleinfoReply.flag==-1){
                    this.opticalLock.notify();
                    LogcatUtil.d("3......"+num);
                }
            }
        }
    }

    private void setOptical(GetOpticalModuleinfoReply getOpticalModuleinfoReply){
        // Scans every stored device because the reply carries only an ONU id, and each entry with
        // that onuId is updated. Flag -1 fills oltrxpwr and onurxpwr, and any other flag fills the
        // two value fields.
        for(Map.Entry<Integer,UserInfo> onuData:allUserInfoMap.entrySet()){
            UserInfo userInfo=onuData.getValue();
            if(userInfo.onuId==getOpticalModuleinfoReply.onuid){
                if(getOpticalModuleinfoReply.flag==-1){
                    userInfo.oltrxpwr = getOpticalModuleinfoReply.getOLTRXPER();
                    userInfo.onurxpwr = getOpticalModuleinfoReply.getONURXPWR();
                }else{
                    userInfo.oltrxpwrvalue = getOpticalModuleinfoReply.getOLTRXPER();
                    userInfo.onurxpwrvalue= getOpticalModuleinfoReply.getONURXPWR();
                }
            }
        }
    }
    @Override
    public void close() {

        // The timer and thread flags are cleared first. Both locks are then notified so waiting
        // threads stop waiting, and the executor gets 1 s before its worker is interrupted.
        cancelTimerTask();

        if(myThread !=null)
            myThread.cancel();
        myThread=null;
        if(opticalThread!=null)
              opticalThread.cancel();
        opticalThread=null;

        synchronized (waitLock){
            waitLock.notifyAll();
        }
        synchronized (opticalLock){
            opticalLock.notifyAll();
        }
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(1, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }

        allUserInfoMap.clear();
        mUserInfo.clear();
        mLoidDTOS.clear();
        onUserInfoMap.clear();
        offUserInfoMap.clear();
        LogcatUtil.d("ModelHomeNew退出。。。。。。");
    }

    class OpticalThread extends Thread{

        private CopyOnWriteArrayList<LoidDTO> loidDTOS;
        public boolean isRun=true;
        public OpticalThread(CopyOnWriteArrayList<LoidDTO> loidDTOS) {
            this.loidDTOS=loidDTOS;
        }

        @Override
        public void run() {
            // The CopyOnWriteArrayList iterator is a snapshot, so readData clearing mLoidDTOS
            // mid-sweep neither stops nor breaks the loop; only cancel() does.
            Iterator<LoidDTO>   it=loidDTOS.iterator();
            synchronized (opticalLock){
                while (it.hasNext() && isRun) {
                    ModelHomeNew.this.sleep();
                    LoidDTO dto = it.next();
                    ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal(dto.getOnuId()));
                    // Arms the 5 s wake-up for MyThread after each request; any optical reply
                    // cancels it.
                    timerTask();
                    try {
                        // Waits up to 2 s per device, cut short by a flag -1 reply. The lock is
                        // held between waits, so readData's opticalLock block runs only while this
                        // thread waits.
                        opticalLock.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mLoidDTOS.clear();
            }

        }

        public void cancel(){
            isRun=false;
        }

    }
    /**
     *
     * 逐个查询缺少光强的设备
     */

    class OpticalThread2 extends Thread{
        public boolean isRun=true;
        public OpticalThread2( CopyOnWriteArrayList<UserInfo> mUserInfo) {
        }

        @Override
        public void run() {
            // Iterates a snapshot of the model's mUserInfo on the executor thread, so close()
            // reaches this loop through shutdownNow's interrupt.
            Iterator<UserInfo>   it=mUserInfo.iterator();
            synchronized (opticalLock){
                while (it.hasNext() && isRun) {
                    // Decremented before the send, so num is 0 while the last device's request is
                    // pending; for example, with two devices it goes 2, 1, 0.
                    num--;
                    UserInfo dto = it.next();
                    ModelHomeNew.this.sleep();
                    // The byte cast keeps only the low 8 bits of onuId.
                    ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal((byte) dto.onuId));
                    timerTask();
                    try {
                        opticalLock.wait(2000);
                    } catch (InterruptedException e) {
                        // close() interrupts this run through shutdownNow.
                        isRun=false;
                    }
                }
                // Emptied when the sweep ends, which makes readData's mUserInfo.size()==0 check
                // true for later flag -1 replies.
                mUserInfo.clear();
            }

        }

        public void cancel(){
            isRun=false;
        }

    }

    //信号采集线
    class MyThread extends Thread {
        /**
         * One cycle sends card info (waiting up to 1 s), then the unconfigured-ONU list (up to 10
         * s) and the LOIDs (up to 16 s), each followed by 100 ms, so a cycle takes at most about
         * 27.2 s. The flag starts true, so a cancel() that comes before run() still counts.
         */
        private volatile boolean isRun = true;

        @Override
        public void run() {
            super.run();
            // isRun is checked only between cycles, so after cancel() the current cycle still runs
            // to its end.
            while (isRun) {
                LogcatUtil.d("当前模式：ModelHomeNew");
                // The lock is held for the whole cycle and released only inside wait(), so
                // readData runs only during the waits, and the 100 ms sleeps keep it blocked.
                synchronized (waitLock) {
                    ServiceEngine.getServiceEngine().sendDataToService(getCardInfoSignal);
                    try {
                        // A card-info reply with voaFlag 0x76 ends this wait early.
                        waitLock.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int waitTime=10000;
                    for (BaseSignal baseSignal : baseSignals) {
                        ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                        if (baseSignal instanceof GetLoidSignal) {
                            waitTime = 16000;
                        } else {
                            waitTime = 10000;
                        }
                        try {
                            // A notify from readData ends the wait early. An InterruptedException
                            // is only logged, so the loop goes on.
                            waitLock.wait(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void cancel() {
            isRun = false;
        }
    }
}
