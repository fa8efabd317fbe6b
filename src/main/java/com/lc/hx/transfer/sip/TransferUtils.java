/*
 * Turns SDP text from a call into per-stream address and port strings on an SdpInfo and writes
 * them as key="value" lines to config.txt on external storage. It also holds small dp/px and
 * timestamped-log helpers. The expected order is resetSdpInfo, parseLocalSdp, parseRemoteSdp, then
 * saveLocalConfig or saveRemoteSize. Local parsing sets audioOnly to 1 and either parse can only
 * lower it to 0, so the remote pass builds on the local result. The parsers overwrite only fields
 * for lines they find, so resetting first keeps values from an earlier call out.
 */
package com.lc.hx.transfer.sip;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lc.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class TransferUtils
{
	public static int maxSize = 1000;

	/**
	 * Clears the address and port fields of the SDP info.
	 */
	public static void resetSdpInfo(SdpInfo m_SDPINI)
	{
		// audioOnly, the SDP texts, codec names and video sizes are left as they were; only these
		// string fields become empty.
		m_SDPINI.audioLocalRtp = "";
		m_SDPINI.audioLocalRtcp = "";
		m_SDPINI.audioRemoteRtp = "";
		m_SDPINI.audioRemoteRtcp = "";
		m_SDPINI.videoLocalRtp = "";
		m_SDPINI.videoLocalRtcp = "";
		m_SDPINI.videoRemoteRtp = "";
		m_SDPINI.videoRemoteRtcp = "";
		m_SDPINI.localIp = "";
		m_SDPINI.remoteIp = "";
		m_SDPINI.audioLocalPort = "";
		m_SDPINI.videoLocalPort = "";
		m_SDPINI.audioLocalRtcpPort = "";
		m_SDPINI.videoLocalRtcpPort = "";
		m_SDPINI.audioRemotePort = "";
		m_SDPINI.videoRemotePort = "";
		m_SDPINI.audioRemoteRtcpPort = "";
		m_SDPINI.videoRemoteRtcpPort = "";
	}

	/**
	 * Parses the local SDP into the local address and port fields.
	 */
    public static void parseLocalSdp(String localSdp,SdpInfo m_SDPINI) 
    {
        String sub = "";
        String sub1 = "";
        // Counts rtcp lines so the first one is taken as audio and any later one as video.
        int portnum = 1;
        
        m_SDPINI.localSdp = localSdp;
        // Splits on LF and strips CR from each line, so both LF and CRLF endings parse the same.
        String[] valArray = localSdp.split("\n");
        m_SDPINI.audioOnly = 1;
        for (int index = 0; index < valArray.length; index++) 
        {
            sub = valArray[index].replace("\r", "");
            
            // Only lines of three or more characters are checked for m= and c=, chosen by their
            // first two characters.
            if (sub.length() > 2) 
            {

                sub1 = sub.substring(0, 2);
                if (sub1.equals("m="))
                {
                    Log.i("SDPLocal", "SDPFX=" + sub);
                    // For "m=video 4002 RTP/AVP 96" the second token gives videoLocalPort "4002",
                    // and since it is not "0" audioOnly becomes 0; any m= line not naming video,
                    // audio included, sets the audio port, so the last such line wins.
                    String[] tmpsub = sub.split(" ");
                    
                    Log.i("SDPLocal", "Type=" + tmpsub[0] + "Port=" + tmpsub[1]);

                    if (tmpsub[0].contains("video"))
                    {
                        m_SDPINI.videoLocalPort = tmpsub[1];
                        Log.i("SDPLocal", "video Port=" + tmpsub[1]);
                        if (!m_SDPINI.videoLocalPort.equals("0"))
                        {
                            m_SDPINI.audioOnly = 0;
                        }
                    } else
                    {
                        m_SDPINI.audioLocalPort = tmpsub[1];
                        Log.i("SDPLocal", " Port=" + tmpsub[1]);
                    }
                }

                
                sub1 = sub.substring(0, 2);
                if (sub1.equals("c="))        //find ip number
                {
                    Log.i("SDPLocal", "SDPFX=" + sub);
                    String[] tmpsub = sub.split(" ");
                    Log.i("SDPLocal", "IP=" + tmpsub[2]);

                    // Loopback is skipped so a real address from another c= line is kept;
                    // otherwise the last c= line decides localIp.
                    if (!tmpsub[2].equals("127.0.0.1"))
                    {
                        m_SDPINI.localIp = tmpsub[2];
                    }
                }
            }

            // first rtcp line is audio, later ones are video
            if (sub.length() > 7 && (sub.substring(0, 7).equals("a=rtcp:"))) 
            {
                // For "a=rtcp:4001 IN IP4 ..." the first token after the prefix is "4001"; the
                // first such line sets the audio RTCP port and each later one overwrites the video
                // one.
                sub = sub.replace("a=rtcp:", "");
                String[] ary = sub.split(" ");
                sub = ary[0];

                if (portnum == 1) 
                {
                    m_SDPINI.audioLocalRtcpPort = sub;
                    portnum++;
                }else
                	m_SDPINI.videoLocalRtcpPort = sub;
                
            }
        }
        
        // Joins address and port as "ip:port"; a part not found keeps its earlier value, so after
        // resetSdpInfo a missing port yields a string ending in ":".
        m_SDPINI.audioLocalRtp = m_SDPINI.localIp + ":" + m_SDPINI.audioLocalPort;
        m_SDPINI.audioLocalRtcp =m_SDPINI.localIp+":"+ m_SDPINI.audioLocalRtcpPort;
        m_SDPINI.videoLocalRtp = m_SDPINI.localIp + ":" + m_SDPINI.videoLocalPort;
        m_SDPINI.videoLocalRtcp = m_SDPINI.localIp+":"+ m_SDPINI.videoLocalRtcpPort;
    }

	/**
	 * Parses the remote SDP into the remote address and port fields.
	 */
	public static void parseRemoteSdp(String remotesdp, SdpInfo m_SDPINI)
	{
		String sub = "";
		String sub1 = "";
		int portnum = 1;

		// Unlike the local parser, audioOnly is not set to 1 here, so a video port found locally
		// keeps it at 0.
		m_SDPINI.remoteSdp = remotesdp;
		String[] valArray = remotesdp.split("\n");

		for (String element : valArray)
		{
			sub = element.replace("\r", "");

			if (sub.length() > 2)
			{
				sub1 = sub.substring(0, 2);
				if (sub1.equals("m="))
				{
					Log.i("SDPRemote", "SDPFX=" + sub);
					String[] tmpsub = sub.split(" ");
					// Token-count checks skip short m= and c= lines instead of failing on a
					// missing token.
					if (tmpsub.length < 2)
					{
						continue;
					}

					Log.i("SDPRemote", "Type=" + tmpsub[0] + "Port=" + tmpsub[1]);

					if (tmpsub[0].contains("video"))
					{
						m_SDPINI.videoRemotePort = tmpsub[1];

						if (!m_SDPINI.videoRemotePort.equals("0"))
						{
							m_SDPINI.audioOnly = 0;
						}
					} else
					{
						m_SDPINI.audioRemotePort = tmpsub[1];
						Log.i("SDPRemote", " Port=" + tmpsub[1]);
					}
				}

				// sub1 still holds the first two characters taken above.
				if (sub1.equals("c="))
				{
					// find ip number
					Log.i("SDPRemote", "SDPFX=" + sub);
					String[] tmpsub = sub.split(" ");
					if (tmpsub.length < 3)
					{
						continue;
					}
					Log.i("SDPRemote", "IP=" + tmpsub[2]);

					if (!tmpsub[2].equals("127.0.0.1"))
					{
						m_SDPINI.remoteIp = tmpsub[2];
					}
				}
			}

			if (sub.length() > 7 && (sub.substring(0, 7).equals("a=rtcp:")))
			{
				sub = sub.replace("a=rtcp:", "");
				String[] ary = sub.split(" ");
				// Only an all-space remainder gives no tokens, e.g. "a=rtcp:   ".
				if (ary.length == 0)
				{
					continue;
				}
				sub = ary[0];

				if (portnum == 1)
				{
					// 音频
					m_SDPINI.audioRemoteRtcpPort = sub;
					portnum++;
				} else
				{
					// 是视频
					m_SDPINI.videoRemoteRtcpPort = sub;
				}

			}
		}

		// without an rtcp line the RTCP port is the RTP port + 1
		m_SDPINI.audioRemoteRtp = m_SDPINI.remoteIp + ":" + m_SDPINI.audioRemotePort;
		m_SDPINI.audioRemoteRtcp = m_SDPINI.remoteIp + ":" + m_SDPINI.audioRemoteRtcpPort;
		if (m_SDPINI.audioRemoteRtcpPort.equalsIgnoreCase("") && !m_SDPINI.audioRemotePort.equalsIgnoreCase(""))
		{
			try
			{
				// With no rtcp port and an RTP port of "5004" this gives remoteIp + ":5005"; a
				// non-numeric port is logged and the value set just above, ending in ":", stays.
				m_SDPINI.audioRemoteRtcp = m_SDPINI.remoteIp + ":" + (Integer.parseInt(m_SDPINI.audioRemotePort) + 1);
			} catch (NumberFormatException e)
			{
				Log.i("SDPRemote", "invalid audio port=" + m_SDPINI.audioRemotePort);
			}
		}
		m_SDPINI.videoRemoteRtp = m_SDPINI.remoteIp + ":" + m_SDPINI.videoRemotePort;
		m_SDPINI.videoRemoteRtcp = m_SDPINI.remoteIp + ":" + m_SDPINI.videoRemoteRtcpPort;
		// Same fallback for video, e.g. RTP port "5006" gives remoteIp + ":5007".
		if (m_SDPINI.videoRemoteRtcpPort.equalsIgnoreCase("") && !m_SDPINI.videoRemotePort.equalsIgnoreCase(""))
		{
			try
			{
				m_SDPINI.videoRemoteRtcp = m_SDPINI.remoteIp + ":" + (Integer.parseInt(m_SDPINI.videoRemotePort) + 1);
			} catch (NumberFormatException e)
			{
				Log.i("SDPRemote", "invalid video port=" + m_SDPINI.videoRemotePort);
			}
		}
	}

	/**
	 * Writes the full media configuration to the SD card.
	 */
    public static void saveLocalConfig(SdpInfo m_SDPINI) 
    {
        String str = "";

        // Each line is key="value" ending in CRLF, e.g. Audio_only="1"; keys are written exactly
        // as named, including iWeight for the weight field.
        str += "Audio_only=\"" + m_SDPINI.audioOnly + "\"\r\n";
        str += "AudioLocalRTP=\"" + m_SDPINI.audioLocalRtp + "\"\r\n";
        str += "AudioLocalRTCP=\"" + m_SDPINI.audioLocalRtcp + "\"\r\n";
        str += "AudioRemoteRTP=\"" + m_SDPINI.audioRemoteRtp + "\"\r\n";
        str += "AudioRemoteRTCP=\"" + m_SDPINI.audioRemoteRtcp + "\"\r\n";
        str += "AudioCodecName=\"" + m_SDPINI.audioCodecName + "\"\r\n";

        // Video lines appear only when a parse found a video port other than "0".
        if (m_SDPINI.audioOnly == 0) 
        {
            str += "VideoLocalRTP=\"" + m_SDPINI.videoLocalRtp + "\"\r\n";
            str += "VideoLocalRTCP=\"" + m_SDPINI.videoLocalRtcp + "\"\r\n";
            str += "VideoRemoteRTP=\"" + m_SDPINI.videoRemoteRtp + "\"\r\n";
            str += "VideoRemoteRTCP=\"" + m_SDPINI.videoRemoteRtcp + "\"\r\n";
            str += "VideoCodecName=\"" + m_SDPINI.videoCodecName + "\"\r\n";
        }
        str += "iWeight=\"" + m_SDPINI.weight + "\"\r\n";
        str += "iHeight=\"" + m_SDPINI.height + "\"\r\n";

        str += "iRemoteWidth=\"" + m_SDPINI.remoteWidth + "\"\r\n";
        str += "iRemoteHeight=\"" + m_SDPINI.remoteHeight + "\"\r\n";

        str += "g_nLocalPreVideoWidth=\"" + m_SDPINI.localPreVideoWidth + "\"\r\n";
        str += "g_nLocalPreVideoHeight=\"" + m_SDPINI.localPreVideoHeight + "\"\r\n";

        writeToSdCard(str);
    }

	/**
	 * Writes the audio-only flag and remote video size to the SD card.
	 */
	public static void saveRemoteSize(SdpInfo m_SDPINI)
	{
		String str = "";

		// Writes a shorter file with only the flag and remote size, replacing whatever was written
		// before.
		str += "Audio_only=\"" + m_SDPINI.audioOnly + "\"\r\n";

		str += "iRemoteWidth=\"" + m_SDPINI.remoteWidth + "\"\r\n";
		str += "iRemoteHeight=\"" + m_SDPINI.remoteHeight + "\"\r\n";

		writeToSdCard(str);
	}

	/**
	 * Overwrites /sdcard/config.txt with the given text.
	 */
    public static void writeToSdCard(String str) 
    {
        String FILENAME = "config.txt";
        String FILEPATH = "/sdcard/";

        Log.i("writeFileToSD", "writeFileToSD=" + str);

        // Nothing is written unless external storage is mounted; that case is only logged.
        String status = Environment.getExternalStorageState();

        if (!status.equals(Environment.MEDIA_MOUNTED)) 
        {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
        } 
        else 
        {

            try 
            {
                File path = new File(FILEPATH);
                File file = new File(FILEPATH + FILENAME);

                if (!path.exists()) 
                {
                    Log.d("TestFile", "Create the path:" + FILEPATH);
                    path.mkdir();
                }
                if (!file.exists()) 
                {
                    Log.d("TestFile", "Create the file:" + FILENAME);
                    file.createNewFile();
                }
                FileOutputStream stream;

                // Opening without append truncates, so each call replaces the whole file; the
                // stream is closed in finally even if the write throws, and any exception is
                // logged and printed.
                stream = new FileOutputStream(file);
                try
                {
                    Log.i("writeFileToSD", "writeFileToSD=" + str);
                    stream.write(str.getBytes());
                }
                finally
                {
                    stream.close();
                }
            } 
            catch (Exception e) 
            {
                LogUtils.error("TestFile", "Error on writeFilToSD.");
                e.printStackTrace();
            }
        }
    }

	/**
	 * Converts dp to px, rounded.
	 */
    public static int dpToPx(Context context, float dpValue) 
    {
        // Adding 0.5 before truncating rounds half up for positive values: at density 2.0, 10.3 dp
        // gives 20.6 + 0.5 = 21.1, so 21 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	/**
	 * Converts px to dp, rounded.
	 */
    public static int pxToDp(Context context, float pxValue) 
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 21 px at density 2.0 gives 10.5 + 0.5 = 11 dp.
        return (int) (pxValue / scale + 0.5f);
    }

	/**
	 * @return the current time as yyyy-MM-dd HH:mm:ss
	 */
	public static String currentTimestamp()
	{
		// A new formatter on each call, using the default time zone; java.sql.Date is a
		// java.util.Date, so the time of day is formatted as well.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long timestamp = System.currentTimeMillis();
		return simpleDate.format(new Date(timestamp));
	}

	public static void logMessage(String message)
	{

		// Prefixes the timestamp and sends the same text to both LogUtils.debug and Android's log
		// under the tag LcTools.
		message = currentTimestamp() + ":" + message;
		LogUtils.debug(message);
		Log.i("LcTools", message);
	}
}
