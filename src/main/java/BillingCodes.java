/*
 * Builds an SMS billing order for an even fee from the bundled resource /dcn.bin. createOrder
 * checks the ids and the fee, then calls loadCodes. loadCodes reads the resource through
 * readConfig, finds keyed lines with findConfigValue, decodes values with decodeText and splits
 * the code list with splits. It picks one code at random among those whose amount equals the fee,
 * fills in the description and the message text, and returns six strings that createOrder copies
 * into a SaveData. All methods are static, and the only shared state is the Random used to pick a
 * code.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class BillingCodes {
  /**
   * Shared by every call, so when several codes match the same fee, the code chosen can differ
   * from one call to the next.
   */
  private static final Random random = new Random();

  /*
   * 解析配置文件dcn.bin，取得收费信息
   *
   * @param cpId
   * @param gameId
   * @param actionId
   * @param modelId
   * @param fee
   * @throws IllegalArgumentException
   */
  private static String[] loadCodes(String cpId, String gameId,
      String actionId, String modelId, int fee)
  {
    try
    {
      //配置文件dcn.bin
      String configContent = readConfig();

      /* 读取收费代码 */
      String codes = findConfigValue(configContent, "DJSMSCode3");
      boolean found = false;
      Vector codeList = null;
      //收费代码列表，格式：代码|金额;代码|金额
      if (codes != null && codes.length() != 0)
      {
        // Example: a decoded list "A|2;B|4;" splits into "A|2", "B|4" and a trailing "". The loop
        // below skips the empty entry because it has no '|'.
        String[] allCodes =  splits(decodeText(codes), ";");
        codeList = new Vector();
        for (int i = 0; i < allCodes.length; i++)
        {
          // idx > 0 requires at least one character before '|'. Entries with no '|' or an empty
          // code are skipped.
          int idx = allCodes[i].indexOf("|");
          if (idx > 0)
          {
            String code = allCodes[i].substring(0, idx);
            // A non-numeric amount throws NumberFormatException. The IOException handler below
            // does not catch it, so it leaves the method.
            int f = Integer.parseInt(allCodes[i].substring(idx + 1));
            if (fee == f)
            {
              found = true;
              codeList.addElement(code);
            }
          }
        }
      }

      if (!found)
      {
        throw new IllegalArgumentException("必须提供至少一个收费代码！");
      }

      if (found)
      {
        /* 随机选择一个收费代码 */
        Vector v = codeList;
        int count = v.size();
        // With 3 matching codes and n = 7, n % count picks index 1.
        int n = random.nextInt();
        if (n < 0)
        {
          n = -n;
        }
        String code = (String) v.elementAt(n % count);

        String fs = String.valueOf(fee);
        // The fee as text is put into the description and returned in slot 2, which createOrder
        // parses as the price.
        String dest = fs;
        String destination = decodeText(findConfigValue(configContent, "DJSMSDest3"));

        //将描述中的#MONEY#替换为计费金额
        String desc = findConfigValue(configContent, "DJSMSDesc3");
        String money = "#MONEY#";
        // Only the first "#MONEY#" is replaced. For example, "Pay #MONEY# now" with fee 4 becomes
        // "Pay 4 now".
        int pos = desc.indexOf(money);
        if (pos != -1)
        {
          StringBuffer sb = new StringBuffer();
          sb.append(desc.substring(0, pos));
          sb.append(dest);
          sb.append(desc.substring(pos + money.length()));
          desc = sb.toString();
        }

        // Only the exact value "1" selects the short form. A missing key or any other value gives
        // the long form.
        boolean shortCode = "1".equals(findConfigValue(configContent, "DJSMSShortCode3"));
        String channel = decodeText(findConfigValue(configContent, "DJSMSChan3"));
        String cont;
        if (shortCode)
        {
          // The short form is the code followed by five base-62 characters that encode cpId,
          // gameId and the channel.
          cont = code + encodeCode(cpId, gameId, channel);
        }
        else
        {
          // The long form is the code, then the fixed-width ids (3 + 3 + 2 + 3 digits after
          // createOrder's checks and defaults), then the channel.
          cont = code + cpId + gameId + actionId + modelId + channel;
        }


        // Slot order: destination, content, fee text, description, type, confirmation text. Slot 4
        // is always "2".
        return new String[]
        {
          destination, //目的号码
          cont,//发送内容
          dest, //文本计费金额
          desc, //计费描述
          "2", //计费类型
          decodeText(findConfigValue(configContent, "DJSMSFree3"))//计费确认内容
        };
      }
    }
    catch (IOException ex)
    {
      // After an IOException the method falls through to the "not found" exception, so callers
      // only ever see IllegalArgumentException for a read failure.
      ex.printStackTrace();
    }


    throw new IllegalArgumentException("未找到收费代码！");
  }

  private static String[] splits(String source, String delim)
  {
    Vector tmp = new Vector();
    int start = 0;
    int end = 0;
    int len = delim.length();
    // Each pass takes the text up to the next delimiter. A delimiter right at start adds "".
    while (source.indexOf(delim, start) >= start)
    {
      end = source.indexOf(delim, start);
      if (end == start)
      {
        tmp.addElement("");
      }
      else
      {
        tmp.addElement(source.substring(start, end));
      }
      start = end + len;
    }

    // A trailing delimiter leaves start at the end of the string, which adds a final empty
    // element.
    if (start < source.length())
    {
      tmp.addElement(source.substring(start));
    }
    else
    {
      tmp.addElement("");
    }

    String[] result = new String[tmp.size()];
    tmp.copyInto(result);
    return result;
  }

  /**
   * 创建订购SaveData
   *
   * @param cpId CP id
   * @param gameId 游戏id
   * @param actionId 动作id
   * @param modelId 机型id
   * @param fee 计费金额，2至30之间的偶数
   * @return SaveData
   * @throws IllegalArgumentException
   */
  public static SaveData createOrder(String cpId, String gameId,
      String actionId, String modelId, int fee)
  {
    // cpId and gameId must each be exactly three characters that Integer.parseInt accepts.
    if (cpId == null || gameId == null
        || cpId.length() != 3 || gameId.length() != 3
        || !isNumeric(cpId) || !isNumeric(gameId))
    {
      throw new IllegalArgumentException("无效厂商、游戏ID！");
    }

    // actionId and modelId may be null. loadCodes then receives "00" and "000" instead.
    if (actionId != null && (actionId.length() != 2 || !isNumeric(actionId)))
    {
      throw new IllegalArgumentException("无效动作ID！");
    }

    if (modelId != null && (modelId.length() != 3 || !isNumeric(modelId)))
    {
      throw new IllegalArgumentException("无效机型ID！");
    }

    if (fee <= 0 || fee > 30)
    {
      throw new IllegalArgumentException("无效计费金额！");
    }

    // With the range check above, the only fees accepted are the even values 2 to 30.
    if (fee % 2 != 0)
    {
      throw new IllegalArgumentException("无效计费金额！");
    }

    SaveData sd = new SaveData();
    String[] msgs = loadCodes(cpId, gameId, actionId==null ? "00" : actionId, modelId==null ? "000" : modelId, fee);
    //目的号码
    sd.setDestination(msgs[0]);
    //发送内容
    sd.setContent(msgs[1]);
    sd.setPrice(Integer.parseInt(msgs[2]));    //配置文件中的单笔计费金额
    sd.setDescription(msgs[3]);
    // msgs[2] is String.valueOf(fee), so the price equals the fee and this first quantity is
    // always 1.
    sd.setQuantity(fee / Integer.parseInt(msgs[2]));
    // loadCodes always returns "2" in slot 4, so this branch runs on every successful call. It
    // replaces the quantity set above with getCount().
    if ("2".equals(msgs[4]))
    {
      sd.setFreeCode(msgs[5]);
      sd.setQuantity(sd.getCount());
      sd.setFree(true);
    }

    return sd;
  }

  private static boolean isNumeric(String s)
  {
    try
    {
      // parseInt also accepts a leading sign, so "+12" counts as numeric and passes the length
      // checks.
      Integer.parseInt(s);
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private static String readConfig()
      throws IOException
  {
    StringBuffer sb = new StringBuffer();
    InputStream is = null;
    try
    {
      is = new Object().getClass().getResourceAsStream("/dcn.bin");
      byte[] buf = new byte[512];
      int count = 0;
      // Reads in 512-byte chunks until read returns 0 or -1.
      while ((count = is.read(buf)) > 0)
      {
        sb.append(new String(buf, 0, count, "UTF-8"));
      }

    }
    finally
    {
      if (is != null)
      {
        is.close();
      }
    }

    //将回车替换为空格
    String content = sb.toString().replace('\r', ' ');

    return content;
  }

  private static String findConfigValue(String content, String key)
  {
    int from = 0;
    String name = null;
    // Lines are split on '\n'. The '\r' characters that readConfig turned into spaces are removed
    // by trim. A key on a final line with no trailing newline is not found.
    int index = content.indexOf("\n");
    while (index > 0)
    {
      name = content.substring(from, index).trim();

      // This is a prefix match, and the first matching line wins.
      if (name.startsWith(key))
      {
        // Returns the text after the first ':'. If there is no ':', indexOf gives -1, so the whole
        // trimmed line is returned.
        return name.substring(name.indexOf(':') + 1);
      }

      from = index + 1;
      index = content.indexOf("\n", from);
    }

    return null;
  }

  private static String decodeText(String text)
  {
    // The last character is dropped before mapping.
    byte[] buff = text.substring(0, text.length() - 1).getBytes();
    byte[] result = new byte[buff.length];
    for (int i = 0; i < buff.length; i++)
    {
      byte b = buff[i];
      // Digits rotate back by three ('5' to '2', '1' to '8'). Uppercase letters rotate the same
      // way ('D' to 'A', 'B' to 'Y'). Other bytes are kept as they are.
      if (b >= '0' && b <= '9')
      {
        b += (b <= '2' ? 7 : -3);
      }
      else if (b >= 'A' && b <= 'Z')
      {
        b += (b <= 'C' ? 23 : -3);
      }

      result[i] = b;
    }

    return new String(result);
  }

  /**
   * 传入参数：厂商ID+游戏ID+渠道ID。
   *
   * 输出参数：5位由数字和大小写字母组成的标识码（62进制编码，不足5位前面补0）。
   */
  private static String encodeCode(final String cpId, final String gameId, final String channelId)
  {
    // The three ids are joined and parsed as one decimal number.
    int n = Integer.parseInt(cpId + gameId + channelId);
    // The limit equals 62^5 - 1, so any accepted value fits in at most five base-62 digits.
    if (n > 916132831)
    {
      throw new IllegalArgumentException("cpId:" + cpId + "gameId:"
          + gameId + "channelId:" + channelId + ", too large! unsupports!@_@");
    }

    byte[] result = new byte[200];
    int index = 0;
    for (; ; )
    {
      // Digits are produced least significant first. 0 to 9 map to '0' to '9', 10 to 35 map to 'A'
      // to 'Z', and 36 to 61 map to 'a' to 'z'.
      int r = n % 62;
      byte b;
      if (r >= 10 && r < 36)
      {
        b = (byte) (r - 10 + 'A');
      }
      else if (r >= 36 && r < 62)
      {
        b = (byte) (r - 36 + 'a');
      }
      else
      {
        b = (byte) (r + '0');
      }

      result[index++] = b;
      if (n < 62)
      {
        break;
      }
      else
      {
        n = (n - r) / 62;
      }
    }

    // Example: for n = 100 the loop stores 'c' (38) then '1'. trimPositive reverses this to "1c",
    // and padding gives "0001c".
    String s = new String(trimPositive(result));
    int len = 5 - s.length();
    if (len == 0)
    {
      return s;
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < len; i++)
    {
      sb.append('0');
    }

    sb.append(s);
    return sb.toString();
  }

  private static byte[] trimPositive(byte[] bin)
  {
    // Reverses the buffer so the unused zero bytes move to the front. Copying only the last len
    // bytes then gives the digits, most significant first.
    byte[] tmp = new byte[bin.length];
    int len = 0;
    for (int i = 0; i < bin.length; i++)
    {
      byte b = bin[i];
      if (b > 0)
      {
        ++len;
      }
      tmp[bin.length - i - 1] = b;
    }

    byte[] result = new byte[len];
    for (int i = 0; i < len; i++)
    {
      result[i] = tmp[tmp.length - len + i];
    }

    return result;
  }
}
