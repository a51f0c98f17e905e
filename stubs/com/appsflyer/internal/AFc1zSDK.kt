// Stand-in for an AppsFlyer SDK internal class (AFc1zSDK); AppsFlyer is not served.
package com.appsflyer.internal

class AFc1zSDK
