/*
 * Plain public strings with no logic of their own; the device id may stay null when it cannot be
 * read.
 */
package api.pwrd.core.phone;

/**
 * Brand, model, OS release and device id, as PhoneObject.getPhoneInfo fills them.
 */
public class PhoneInfo
{
    public String mPhoneBrand;
    public String mPhoneModel;
    public String mPhoneRelease;
    public String mPhoneImie;
}
