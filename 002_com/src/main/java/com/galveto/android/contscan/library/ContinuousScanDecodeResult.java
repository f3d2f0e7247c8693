package com.galveto.android.contscan.library;

import java.io.Serializable;

/**
 * Class for communicating barcode decode results to the user app
 */
public class ContinuousScanDecodeResult implements Serializable
  {
  private String      m_barcode;
  private BarcodeType m_type;

  /**
   * Get the barcode string for the scan's decode result
   *
   * @return Barcode string
   */
  public String getBarcode()
    {
    return m_barcode;
    }

  /**
   * Get the barcode type for the scan's decode result
   *
   * @return Barcode type
   */
  public BarcodeType getType()
    {
    return m_type;
    }

  /**
   * Set the barcode string for the scan's decode result
   *
   * @param a_barcode Barcode string
   */
  public void setBarcode( String a_barcode ) { m_barcode = a_barcode; }

  /**
   * Set the barcode type for the scan's decode result
   *
   * @param a_type Barcode type
   */
  public void setType( BarcodeType a_type ) { m_type = a_type; }

  public static String barcodeTypeToString( BarcodeType a_type )
    {
    String s;

    // A null a_type throws NullPointerException from the switch itself.
    switch( a_type )
      {
      case EAN_13:
          s = "EAN_13";
          break;

      case UPC_A:
          s = "UPC_A";
          break;

      case EAN_8:
          s = "EAN_8";
          break;

      case UPC_E:
          s = "UPC_E";
          break;

      // Reached only for constants added to BarcodeType and not listed above.
      default:
          s = "";
          break;
      }

    return s;
    }

  /**
   * Enums serialize by constant name, so renaming a constant breaks reading previously serialized
   * results.
   */
  public static enum BarcodeType { EAN_13, UPC_A, EAN_8, UPC_E }

  /**
   * Keep this value when changing fields so results serialized earlier can still be read.
   */
  private static final long serialVersionUID = -2400314605815644263L;

  public ContinuousScanDecodeResult(String a_barcode, BarcodeType a_type)
    {
    m_barcode = a_barcode;
    m_type = a_type;
    }
  }
