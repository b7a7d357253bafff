/*
 * Holds the one active BaseModel and forwards device replies to it. switchModel closes the current
 * model, builds the one for the requested FunctionEnum and starts it. readData, clearAllOnu and
 * close act on whichever model is current, and do nothing when there is none.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdkv1.ModelSdkv1;

/**
 * 模式管理
 */
public class ModelManager {

    private static ModelManager modelManager;
    private FunctionEnum nowFunctionEnum;
    private BaseModel baseModel;

    private ModelManager() {
    }

    public FunctionEnum getModel(){
        return nowFunctionEnum;
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static ModelManager getInstance() {
        if (modelManager == null) {
            modelManager = new ModelManager();
        }
        return modelManager;
    }

    /**
     * 修改模式
     */
    public synchronized void switchModel(FunctionEnum functionEnum) {
        // Recorded before the switch, so getModel returns the requested mode even for close or a
        // value that has no model.
        this.nowFunctionEnum = functionEnum;
        if (baseModel != null) {
            // The old model is closed before the new one is created.
            baseModel.close();
        }
        baseModel = null;
        switch (functionEnum) {
            case home: {
                baseModel = new ModelHome();
            }
            break;
            case newhome:{
                baseModel=new ModelHomeNew();
            }
            break;
            case system: {
                baseModel = new ModelSystem();
            }
            break;
            case rogue1: {
                baseModel = new ModelRogueOne();
            }
            break;
            case rogue2: {
                baseModel = new ModelRogueTwo();
            }
            break;
            case rogue3: {
                baseModel = new ModelRogueThree();
            }
            break;
            case loiditem: {
                baseModel = new ModelLoidItem();
            }
            break;
            case getCardInfo: {
                baseModel = new ModeGetCardInfo();
            }
            break;
            case test : {
                baseModel = new ModelTest();
            }
            break;
            case GS : {
                baseModel = new ModelGS();
            }
            break;
            // The close mode leaves baseModel null, so the log below reports that no model
            // matched.
            case close: {
                LogcatUtil.d("关闭。。。。。");
            }
             break;
            case sdkv1:
                baseModel=new ModelSdkv1();
                break;
            default:
                break;
        }
        if (baseModel != null)
            baseModel.start();
        else
            LogcatUtil.d("没有对应的模式。。。。。");
    }

    /**
     * 接收数据
     */
    public void readData(BaseReply baseReply) {
        if (baseModel != null)
            baseModel.readData(baseReply);
    }

    /**
     * 清除ONU
     */
  public void clearAllOnu(){
        if(baseModel!=null){
          // Only these two model types hold an ONU cache; for any other model the call does
          // nothing.
          if(baseModel instanceof ModelHomeNew)
              ((ModelHomeNew)baseModel).clearAllONU();
          else if(baseModel instanceof ModelSdkv1)
              ((ModelSdkv1)baseModel).clearAllONU();
        }
  }


    /**
     * nowFunctionEnum is kept, so getModel still returns the last mode after close.
     */
    public void close() {
        if (baseModel != null)
            baseModel.close();
        baseModel = null;
    }
}
