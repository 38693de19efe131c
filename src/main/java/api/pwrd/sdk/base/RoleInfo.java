/*
 * Parses a semicolon-separated role record into public fields, falling back to fixed defaults when
 * the field count is wrong.
 */
package api.pwrd.sdk.base;

public class RoleInfo {
	public int zoneId;
	public String zoneName;
	public String roleName;
	public String roleId;
	public String lv;
	public String vip;
	public String balance;
	public String partyName;
	public String roleCreateTime;
	
	public RoleInfo(String data) {
		String[] splitStr = data.split(";");
		// Requires exactly nine fields: zone ID, zone name, role ID, role name, level, VIP,
		// balance, party name and create time. For example, 3;S3;1001;Ann;20;2;50;G;12345 gives
		// zoneId 3. split drops trailing empty strings, so a record ending in empty fields falls
		// to the defaults.
		if (splitStr.length == 9) {
			try {
				// A non-numeric zone ID becomes 0, while the other eight fields are still filled.
				zoneId = Integer.parseInt(splitStr[0]);
			} catch (NumberFormatException e){
				zoneId = 0;
				e.printStackTrace();
			}
			zoneName = splitStr[1];
			roleId = splitStr[2];
			roleName = splitStr[3];
			lv = splitStr[4];
			vip = splitStr[5];
			balance = splitStr[6];
			partyName = splitStr[7];
			roleCreateTime = splitStr[8];
		} else {
			// 数据有误
			zoneId = 0;
			zoneName = "";
			roleName = "";
			roleId = "0";
			lv = "0";
			vip = "0";
			balance = "0";
			partyName = "";
			roleCreateTime = "0";
		}
	}
}
