/*
 * Maps the network type codes used in AdConfig to an ad implementation. 2 gives GDTAdMobie and 3
 * gives KSAdMobie, while 1 and any other value return null, so callers must check the result.
 */
package org.cocos2dx.javascript.admobie;

import org.cocos2dx.javascript.admobie.gdt.GDTAdMobie;
import org.cocos2dx.javascript.admobie.ks.KSAdMobie;

public class AdMobieFactory {

    public AdMobieInterface getAdMobie(int type){
       AdMobieInterface adMobieInterface = null;
       switch (type){
           case 1:
               break;
           case 2:
               adMobieInterface = new GDTAdMobie();
               break;
           case 3:
               adMobieInterface = new KSAdMobie();
       }
        return adMobieInterface;
    }
}
