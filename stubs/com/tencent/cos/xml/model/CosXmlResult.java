// Stand-in for the storage SDK's result base: plain. A request that answers nothing more than its
// success ends with one of these.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
