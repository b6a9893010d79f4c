/*
 * Represents one page, with its server id, header, menu name, info text, photo id list and blog
 * list, read from a ksoap2 SoapObject and written back through KvmSerializable. The constructor
 * copies the capitalized properties by name and builds the two vectors from nested SoapObjects.
 * The three KvmSerializable methods share the index order ServerId, Header, MenuName, Info,
 * PhotoIds, Blogs.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PageWSModel implements KvmSerializable {
    
    public long serverId;

    public java.lang.String header;

    public java.lang.String menuName;

    public java.lang.String info;

    /**
     * Built from the nested PhotoIds SoapObject; null when the property is absent.
     */
    public com.FensaLio.WebServices.TravelWebService.VectorInt64 photoIds;

    /**
     * Built from the nested Blogs SoapObject; null when the property is absent.
     */
    public com.FensaLio.WebServices.TravelWebService.VectorBlogsWSModel blogs;
    
    public PageWSModel(){}
    
    /**
     * A null SoapObject returns at once, leaving serverId at 0 and every reference field null.
     */
    public PageWSModel (SoapObject soapObject) {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("ServerId")) {
            java.lang.Object obj = soapObject.getProperty("ServerId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Parses the text as a 64-bit value, so "123" gives 123L; non-numeric text
                    // throws NumberFormatException.
                    serverId= Long.parseLong(j.toString());
                }
                else if (obj instanceof Number)
                serverId= ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("Header")) {
            java.lang.Object obj = soapObject.getProperty("Header");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    header= j.toString();
                }
                else if (obj instanceof java.lang.String)
                header= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("MenuName")) {
            java.lang.Object obj = soapObject.getProperty("MenuName");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    menuName= j.toString();
                }
                else if (obj instanceof java.lang.String)
                menuName= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("Info")) {
            java.lang.Object obj = soapObject.getProperty("Info");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    info= j.toString();
                }
                else if (obj instanceof java.lang.String)
                info= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("PhotoIds")) {
            java.lang.Object obj = soapObject.getProperty("PhotoIds");
            // PhotoIds must hold a nested SoapObject, because the value is cast directly before it
            // is passed to VectorInt64.
            photoIds= new com.FensaLio.WebServices.TravelWebService.VectorInt64((SoapObject)obj);
        }
        if (soapObject.hasProperty("Blogs")) {
            java.lang.Object obj = soapObject.getProperty("Blogs");
            // Blogs must likewise be a nested SoapObject for the cast to VectorBlogsWSModel's
            // input to succeed.
            blogs= new com.FensaLio.WebServices.TravelWebService.VectorBlogsWSModel((SoapObject)obj);
        }
    }
    
    /**
     * Returns the field for an index from 0 to 5, with serverId boxed as a Long; any other index
     * yields null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return serverId;
        }
        if (propertyIndex==1)
        {
        return header;
        }
        if (propertyIndex==2)
        {
        return menuName;
        }
        if (propertyIndex==3)
        {
        return info;
        }
        if (propertyIndex==4)
        {
        return photoIds;
        }
        if (propertyIndex==5)
        {
        return blogs;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        // All six properties handled below are reported, so serialization sends each of them.
        return 6;
    }
    
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
     /**
      * Supplies the name and type for each index in the same order as getProperty; an index
      * outside 0..5 leaves info unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = Long.class;
             info.name = "ServerId";
             break;
          case 1:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "Header";
             break;
          case 2:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "MenuName";
             break;
          case 3:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "Info";
             break;
          case 4:
             info.type = PropertyInfo.VECTOR_CLASS;
             info.name = "PhotoIds";
             break;
          case 5:
             // Blogs is typed with its own vector class, while PhotoIds at index 4 uses the
             // generic VECTOR_CLASS.
             info.type = VectorBlogsWSModel.class;
             info.name = "Blogs";
             break;
         default:break;
         }
     }   
   
    
}
