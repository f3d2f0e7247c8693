/*
 * Maps an AR experience type to the animation handler for it: the TV type gets a handler bound to
 * the given virtual-world abstraction, the room-decorator and eyewear types get handlers built
 * without it, and any other type yields null.
 */
package com.a9.fez.engine.animation;

import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.helpers.ARExperienceType;

public class ARAnimationHandlerFactory {

    public ARAnimationHandlerFactory(){

    }

    public ARAnimationContract getAnimationHandler(ARExperienceType arExperienceType, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction){
        ARAnimationContract arAnimationContract = null;
        if(arExperienceType.equals(ARExperienceType.TV_EXPERIENCE)){
            arAnimationContract = new ARTVAnimationHandler(arVirtualWorldJniAbstraction);
        }
        else if(arExperienceType.equals(ARExperienceType.ROOM_DECORATOR_EXPERIENCE)){
            arAnimationContract = new ARFurnitureAnimationHandler();
        }
        else if(arExperienceType.equals(ARExperienceType.VTO_EYEWEAR_EXPERIENCE)){
            arAnimationContract = new ARVTOEyewearAnimationHandler();
        }
        return arAnimationContract;
    }
}
