/*
 * Response carrying a list of PolicyInforChange entries in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.PolicyInforChange;

import java.util.ArrayList;

public class ChangePolicyResponse extends BaseResponse {

    public ArrayList<PolicyInforChange> data;
}
