/* Stand-in for the qiniu upload SDK's demo Authorizer, which no registry serves: the same token
 * holder as com.qiniu.auth.Authorizer, which IO takes. */
package com.qiniu.demo;

public class Authorizer extends com.qiniu.auth.Authorizer {
}
