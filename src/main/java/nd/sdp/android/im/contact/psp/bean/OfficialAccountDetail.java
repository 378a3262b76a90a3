/*
 * Jackson maps the JSON keys uri, conv_id and psp_name onto the public fields of the same names;
 * any other keys are ignored.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 公众号详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfficialAccountDetail {

    public String uri;
    public String conv_id;
    public String psp_name;

    public String getConv_id() {
        return conv_id;
    }

    public String getPsp_name() {
        return psp_name;
    }
}
