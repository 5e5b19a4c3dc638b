/*
 * Requests running records with message code 121, and unparcels the reply into an ArrayList of
 * LDRunningRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;

import java.util.ArrayList;

public class GetRunningRecordsRequest extends BaseCommand
{
    ArrayList<LDRunningRecord> runningRecords;

    public GetRunningRecordsRequest()
   {
   }

   @Override
   public Message buildMessage()
   {
      // No parameters are sent, so the message carries only its code.
      Message request = new Message();
      request.what = 121;
      return request;
   }

   @Override
   public void handleResult(Message response)
   {
       Bundle result = response.getData();
       // The loader is set before the list is read so that the Bundle can load LDRunningRecord
       // when it unparcels; the list is null when the key is missing.
       result.setClassLoader(LDRunningRecord.class.getClassLoader());
       runningRecords = result.getParcelableArrayList("KEY_GET_RUNNING_RECORDS");
   }

   public ArrayList<LDRunningRecord> getRunningRecords()
   {
      return runningRecords;
   }

   @Override
   public boolean isReady()
   {
      return true;
   }
}
