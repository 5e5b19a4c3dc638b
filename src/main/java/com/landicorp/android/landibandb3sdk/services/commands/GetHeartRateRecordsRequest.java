/*
 * Requests stored heart-rate records with message code 81, and unparcels the reply into a list of
 * LDHeartRateRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;

import java.util.List;

public class GetHeartRateRecordsRequest extends BaseCommand
{
    private List<LDHeartRateRecord> heartRateRecords;

    public GetHeartRateRecordsRequest()
   {
   }

   @Override
   public Message buildMessage()
   {
      // No parameters are sent, so the message carries only its code.
      Message request = new Message();
      request.what = 81;
      return request;
   }

   @Override
   public void handleResult(Message response)
   {
       Bundle result = response.getData();
       // The loader is set before the list is read so that the Bundle can load LDHeartRateRecord
       // when it unparcels.
       result.setClassLoader(LDHeartRateRecord.class.getClassLoader());
       heartRateRecords = result.getParcelableArrayList("KEY_GET_HEART_RATE_RECORDS");
   }

   public List<LDHeartRateRecord> getHeartRateRecords()
   {
      return heartRateRecords;
   }

   @Override
   public boolean isReady()
   {
      return true;
   }
}
