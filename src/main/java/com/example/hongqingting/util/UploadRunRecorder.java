/*
 * Uploads one stored run record to the school server and then grades it locally. run reads the
 * student's sex to pick which run-plan distance and min-max speed range apply, takes the student
 * number and uid from a comma-separated db value, and splits the run row found by uploadid on @
 * into times, distance, duration, event, point status and path. It posts these plus the
 * constructor's point sequence as a JSON-like string and, when the reply's r is 1, sets the row
 * status: 2 too short, 3 too fast, 4 too slow, 1 otherwise. Any exception is printed and the row
 * is left unchanged.
 */
package com.example.hongqingting.util;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UploadRunRecorder implements Runnable {
    private long uploadid;
    /**
     * Sent unchanged as the location field.
     */
    private String runpointseq;

    public UploadRunRecorder(long uploadid,String runpointseq){
        this.uploadid = uploadid;
        this.runpointseq = runpointseq;
    }
    @Override
    public void run() {
        String sex = MainActivity.db.serachsex();
        try {
            String runplan;
            String runspeed;
            String maxrunspeed = null;
            String minrunspeed = null;
            // Any sex value other than 男 uses the second plan and speed settings.
            if(sex.equals("男")){
                runplan = MainActivity.db.serachrunplan();
                runspeed = MainActivity.db.serachrunspeed();
                // runspeed must look like min-max, e.g. 2-5 gives min 2 and max 5; a value without
                // a dash throws and aborts the upload.
                maxrunspeed = runspeed.split("-")[1];
                minrunspeed = runspeed.split("-")[0];
            }else{
                runplan = MainActivity.db.serachrunplan2();
                runspeed = MainActivity.db.serachrunspeed2();
                maxrunspeed = runspeed.split("-")[1];
                minrunspeed = runspeed.split("-")[0];
            }
            //获取studentno和uid
            String studentno = null;
            String uid = null;
            // Expects studentno,uid; fewer than two parts throws, caught by the outer handler.
            String tempnos[] = MainActivity.db.serachruntimes().split(",");
            studentno = tempnos[0];
            uid = tempnos[1];

            //开始上传
            String data = MainActivity.db.serachrunData(uploadid);
            if(!StringUtils.isBlank(data)){
                String tempstr[] = data.split("@");
                // Fewer than seven @ fields means the row is incomplete, so nothing is sent.
                if(tempstr.length< 7){
                    return;
                }
                String begintime = tempstr[0];
                String endtime = tempstr[1];
                // The stored distance is scaled by 1000, e.g. 2.4 becomes 2400.0; speed then
                // divides by usetime, so 2400 over 600 gives 4.0.
                Double distance = Double.parseDouble(tempstr[2])*1000;
                String usetime = tempstr[3];
                String eventno = tempstr[4];
                String atttype = MainActivity.db.serachatttype(eventno);
                String schoolno = MainActivity.db.serachschoolno();
                String pointstatus = tempstr[5];
                String path = tempstr[6];
                Double speed = distance/Double.parseDouble(usetime);
                String params = "{'begintime':'"+begintime+"','endtime':'"+endtime+"','uid':'"+uid+"','schoolno':'"+schoolno+"','distance':'"+distance+"','speed':'"+speed+"','studentno':'"+studentno+"','atttype':'"+atttype+"','eventno':'"+eventno+"','location':'"+runpointseq+"','pointstatus':'"+pointstatus+"','usetime':'"+usetime+"','path':'"+path+"'}";
                try {
                    String responsejson= HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress()+"Api/webserver/uploadRunData", params);
                    if(!StringUtils.isBlank(responsejson)){
                        Map map = (Map) JSON.parse(responsejson);
                        // A reply without r throws a NullPointerException here, which the outer
                        // catch handles.
                        if (((String)map.get("r")).equals("1")) {
                            String txt = (String) map.get("m");
                            if (StringUtils.isNotBlank(txt) && !txt.equals("null") && !txt.equals("-1") && !txt.equals("-100") && !txt.equals("-2")) {
                            }
                            // Checks run in order, so a short run is marked 2 even if its speed is
                            // also out of range; with plan 2000, max 5 and min 2, a 2400 run at
                            // 4.0 gets 1.
                            if(distance<Double.parseDouble(runplan)){
                                MainActivity.db.updateRundataStatus(begintime,endtime,2);
                            }else if(speed>Double.parseDouble(maxrunspeed)){
                                MainActivity.db.updateRundataStatus(begintime,endtime,3);
                            }else if(speed<Double.parseDouble(minrunspeed)){
                                MainActivity.db.updateRundataStatus(begintime,endtime,4);
                            }else{
                                MainActivity.db.updateRundataStatus(begintime,endtime,1);
                            }

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
