/*
 * Builds the device-information XML fragments for data stores and extensions, assembling each
 * element with a StringBuffer from nested helper methods. toDataStoreXml is the main entry point:
 * it emits fixed-order child elements and delegates to toCtCapXml, toSyncCapXml and
 * toFilterCapXml, which descend into properties and their parameters. Every helper, public or
 * private, returns an empty string when its argument is null, so callers can append results
 * unconditionally. Optional text values are written only when non-null. Boolean flags become empty
 * elements such as <FieldLevel></FieldLevel>.
 */
package unnamed;

/**
 * This class generates the device information xml
 * that is exchanged with a synchronization server
 * during synchronization.
 */

public final class DevInfXmlBuilder {

    /**
     * Wraps a content type in a CTType element, for example "text/x-vcard" gives
     * "<CTType>text/x-vcard</CTType>" and null gives an empty string; the Rx, Tx, preference,
     * filter and capability builders all reuse it.
     */
    private static String toCtTypeXml(String obj) {
        StringBuffer sb = new StringBuffer();

        if (obj != null) {
            sb.append("<CTType>").append(obj).append("</CTType>");
        }
        return sb.toString();
    }

    /**
     * Produces one PropParam element in the order ParamName, DataType, every ValEnum, then
     * DisplayName; each optional part is skipped when null, so a parameter with only a name yields
     * "<PropParam><ParamName>x</ParamName></PropParam>". The list returned by getValEnums must not
     * be null and must hold only String entries, or the cast fails.
     */
    private String toPropParamXml(ImageCache propParam) {

        StringBuffer sb = new StringBuffer();
        if (propParam != null) {

            sb.append("<PropParam>");

            String paramName = propParam.getParamName();
            StringBuffer paramNameSb = new StringBuffer();

            if (paramName != null) {
                paramNameSb.append("<ParamName>")
                    .append(paramName).append("</ParamName>");
            }
            sb.append(paramNameSb.toString());

            sb.append(toDataTypeXml(propParam.getDataType()));
            // A null entry in the value list adds nothing, because toValEnumXml returns an empty
            // string for null.
            for (int i=0; i<propParam.getValEnums().size(); i++) {
                sb.append(toValEnumXml((String)propParam.getValEnums().elementAt(i)));
            }

            sb.append(toDisplayNameXml(propParam.getDisplayName()));

            sb.append("</PropParam>");
        }

        return sb.toString();
    }

    /**
     * Produces one CTCap element: CTType, VerCT, an empty FieldLevel element when the flag is set,
     * then one Property element per entry in the properties list, which must hold Property
     * objects.
     */
    private String toCtCapXml(CTCap ctCap) {

        StringBuffer sb = new StringBuffer();
        if (ctCap != null) {

            sb.append("<CTCap>");

            sb.append(toCtTypeXml(ctCap.ctType));
            sb.append(toVerCtXml(ctCap.verCt));
            // FieldLevel carries no text; its presence alone signals the flag, so a false value
            // leaves it out entirely.
            boolean fieldLevel = ctCap.fieldLevel;
            StringBuffer fieldLevelSb = new StringBuffer();
            if (fieldLevel) {
                fieldLevelSb.append("<FieldLevel>").append("</FieldLevel>");
            }
            sb.append(fieldLevelSb.toString());

            for (int i=0; i<ctCap.properties.size(); i++) {
                sb.append(toPropertyXml((Property)ctCap.properties.elementAt(i)));
            }

            sb.append("</CTCap>");
        }

        return sb.toString();
    }

    /**
     * Produces one FilterCap element with CTType, VerCT and then a FilterKeyword element for each
     * string in keywords followed by each string in moreKeywords; both lists must be non-null.
     */
    private String toFilterCapXml(FilterCap filterCap) {
        StringBuffer sb = new StringBuffer();
        if (filterCap != null) {

            sb.append("<FilterCap>");

            sb.append(toCtTypeXml(filterCap.ctType));

            sb.append(toVerCtXml(filterCap.verCt));

            for (int i=0; i<filterCap.keywords.size(); i++) {
                sb.append(toFilterKeywordXml(
                                (String)filterCap.keywords.elementAt(i)));
            }

            // The second list is written with the same FilterKeyword tag directly after the first,
            // so the output does not show which list a keyword came from.
            for (int i=0; i<filterCap.moreKeywords.size(); i++) {
                sb.append(toFilterKeywordXml(
                                (String)filterCap.moreKeywords.elementAt(i)));
            }

            sb.append("</FilterCap>");
        }

        return sb.toString();
    }

    /**
     * Produces one Property element in a fixed order: PropName, DataType, MaxOccur, MaxSize, an
     * empty NoTruncate flag, every ValEnum, DisplayName, and then each PropParam. Null strings and
     * a false flag drop their element, so a property with only a name and data type gives just
     * those two children.
     */
    private String toPropertyXml(Property property) {

        StringBuffer sb = new StringBuffer();
        if (property != null) {

            sb.append("<Property>");

            String name = property.name;
            StringBuffer nameSb = new StringBuffer();
            if (name != null) {
                nameSb.append("<PropName>").append(name).append("</PropName>");
            }
            sb.append(nameSb.toString());

            sb.append(toDataTypeXml(property.dataType));

            String maxOccur = property.maxOccur;
            StringBuffer maxOccurSb = new StringBuffer();
            if (maxOccur != null) {
                maxOccurSb.append("<MaxOccur>").append(maxOccur)
                    .append("</MaxOccur>");
            }
            sb.append(maxOccurSb.toString());

            String maxSize = property.maxSize;
            StringBuffer maxSizeSb = new StringBuffer();
            if (maxSize != null) {
                maxSizeSb.append("<MaxSize>").append(maxSize)
                    .append("</MaxSize>");
            }
            sb.append(maxSizeSb.toString());

            // NoTruncate is an empty marker element written only when the flag is true.
            boolean noTruncate = property.noTruncate;
            StringBuffer noTruncateSb = new StringBuffer();
            if (noTruncate) {
                noTruncateSb.append("<NoTruncate>").append("</NoTruncate>");
            }
            sb.append(noTruncateSb.toString());

            for (int i=0; i<property.valEnums.size(); i++) {
                sb.append(toValEnumXml((String)property.valEnums.elementAt(i)));
            }

            sb.append(toDisplayNameXml(property.displayName));

            // Entries of params are cast to ImageCache, the type toPropParamXml reads; any other
            // element type throws ClassCastException.
            for (int i=0; i<property.params.size(); i++) {
                sb.append(toPropParamXml((ImageCache)property.params.elementAt(i)));
            }

            sb.append("</Property>");
        }

        return sb.toString();
    }

    /**
     * Produces a SyncCap element holding one SyncType element per entry in syncTypes; with an
     * empty list the result is "<SyncCap></SyncCap>".
     */
    private String toSyncCapXml(SyncCap syncCap) {
        StringBuffer sb = new StringBuffer();

        if (syncCap != null) {

            sb.append("<SyncCap>");

            for (int i=0; i<syncCap.syncTypes.size(); i++) {

                String syncType = (String)syncCap.syncTypes.elementAt(i);
                StringBuffer syncTypeSb = new StringBuffer();
                // Null sync type entries are skipped instead of producing an empty SyncType
                // element.
                if (syncType != null) {
                    syncTypeSb.append("<SyncType>").append(syncType)
                        .append("</SyncType>");
                }
                sb.append(syncTypeSb.toString());
            }

            sb.append("</SyncCap>");
        }

        return sb.toString();
    }

    /**
     * Same null-gives-empty pattern as toCtTypeXml, used by both properties and property
     * parameters.
     */
    private static String toDataTypeXml(String type) {
        StringBuffer sb = new StringBuffer();

        if (type != null) {
            sb.append("<DataType>").append(type).append("</DataType>");
        }

        return sb.toString();
    }

    private static String toDisplayNameXml(String dis) {
        StringBuffer sb = new StringBuffer();

        if (dis != null) {
            sb.append("<DisplayName>").append(dis).append("</DisplayName>");
        }

        return sb.toString();
    }

    /**
     * Shared by both keyword lists in toFilterCapXml.
     */
    private static String toFilterKeywordXml(String keyWord) {
        StringBuffer sb = new StringBuffer();

        if (keyWord != null) {
            sb.append("<FilterKeyword>").append(keyWord)
                .append("</FilterKeyword>");
        }

        return sb.toString();
    }

    private static String toValEnumXml(String valEnum) {
        StringBuffer sb = new StringBuffer();

        if (valEnum != null) {
            sb.append("<ValEnum>").append(valEnum).append("</ValEnum>");
        }

        return sb.toString();
    }


    /**
     * The version element is written with the tag name VerCT.
     */
    private static String toVerCtXml(String verCt) {
        StringBuffer sb = new StringBuffer();

        if (verCt != null) {
            sb.append("<VerCT>").append(verCt).append("</VerCT>");
        }

        return sb.toString();
    }

    /**
     * Writes the extension name under the tag XNam.
     */
    private static String toXNameXml(String xName) {
        StringBuffer sb = new StringBuffer();

        if (xName != null) {
            sb.append("<XNam>").append(xName).append("</XNam>");
        }

        return sb.toString();
    }

    private static String toXValXml(String xVal) {
        StringBuffer sb = new StringBuffer();

        if (xVal != null) {
            sb.append("<XVal>").append(xVal).append("</XVal>");
        }

        return sb.toString();
    }

    /**
     * Builds the complete DataStore element in a fixed child order: SourceRef, DisplayName,
     * MaxGUIDSize, Rx-Pref, each Rx, Tx-Pref, each Tx, each CTCap, DSMem, SupportHierarchicalSync,
     * SyncCap, each Filter-Rx, then each FilterCap. The list fields rxList, txList, capList,
     * filterRxList and filterCapList must be non-null, though null entries inside them are
     * skipped. A data store with only a sourceRef of "./contacts" and empty lists yields
     * "<DataStore><SourceRef>./contacts</SourceRef></DataStore>".
     */
    public final String toDataStoreXml(DataStore ds) {

        StringBuffer sb = new StringBuffer();
        if (ds != null) {

            sb.append("<DataStore>");

            String sourceRef = ds.sourceRef;
            StringBuffer sourceRefSb = new StringBuffer();
            if (sourceRef != null) {
                sourceRefSb.append("<SourceRef>").append(sourceRef)
                    .append("</SourceRef>");
            }
            sb.append(sourceRefSb.toString());

            sb.append(toDisplayNameXml(ds.displayName));

            String guidSize = ds.maxGuidSize;
            StringBuffer guidSizeSb = new StringBuffer();
            if (guidSize != null) {
                guidSizeSb.append("<MaxGUIDSize>").append(guidSize)
                    .append("</MaxGUIDSize>");
            }
            sb.append(guidSizeSb.toString());

            // The preferred receive format is written once as Rx-Pref, ahead of the repeated Rx
            // entries listing the other accepted formats.
            RxPref rxPref = ds.rxPref;
            StringBuffer rxPrefSb = new StringBuffer();
            if (rxPref != null) {
                rxPrefSb.append("<Rx-Pref>");
                rxPrefSb.append(toCtTypeXml(rxPref.ctType));
                rxPrefSb.append(this.toVerCtXml(rxPref.verCt));
                rxPrefSb.append("</Rx-Pref>");
            }
            sb.append(rxPrefSb.toString());

            // Each Rx is built in its own buffer so a null entry contributes an empty string
            // rather than an empty Rx element.
            for (int i=0; i<ds.rxList.size(); i++) {
                Rx rx = (Rx)ds.rxList.elementAt(i);
                StringBuffer rxSb = new StringBuffer();
                if (rx != null) {
                    rxSb.append("<Rx>");
                    rxSb.append(toCtTypeXml(rx.ctType));
                    rxSb.append(toVerCtXml(rx.verCt));
                    rxSb.append("</Rx>");
                }
                sb.append(rxSb.toString());
            }

            TxPref txPref = ds.txPref;
            StringBuffer txPrefSb = new StringBuffer();
            if (txPref != null) {
                txPrefSb.append("<Tx-Pref>");
                txPrefSb.append(toCtTypeXml(txPref.ctType));
                txPrefSb.append(toVerCtXml(txPref.verCt));
                txPrefSb.append("</Tx-Pref>");
            }
            sb.append(txPrefSb.toString());

            for (int i=0; i<ds.txList.size(); i++) {

                Tx tx = (Tx)ds.txList.elementAt(i);
                StringBuffer txSb = new StringBuffer();
                if (tx != null) {
                    txSb.append("<Tx>");
                    txSb.append(toCtTypeXml(tx.ctType));
                    txSb.append(toVerCtXml(tx.verCt));
                    txSb.append("</Tx>");
                }
                sb.append(txSb.toString());
            }

            for (int i=0; i<ds.capList.size(); i++) {
                sb.append(toCtCapXml((CTCap)ds.capList.elementAt(i)));
            }

            // DSMem is written whenever the object exists, even if all its parts are absent,
            // giving "<DSMem></DSMem>"; inside it the order is SharedMem, MaxMem, MaxID.
            DSMem dsMem = ds.dsMem;
            StringBuffer dsMemSb = new StringBuffer();
            if (dsMem != null) {
                dsMemSb.append("<DSMem>");
                boolean sharedMem = dsMem.sharedMem;
                StringBuffer sharedMemSb = new StringBuffer();
                if (sharedMem) {
                    sharedMemSb.append("<SharedMem>").append("</SharedMem>");
                }
                dsMemSb.append(sharedMemSb.toString());

                String maxMem = dsMem.maxMem;
                StringBuffer maxMemSb = new StringBuffer();
                if (maxMem != null) {
                    maxMemSb.append("<MaxMem>").append(maxMem)
                        .append("</MaxMem>");
                }
                dsMemSb.append(maxMemSb.toString());

                String maxId = dsMem.maxId;
                StringBuffer maxIdSb = new StringBuffer();
                if (maxId != null) {
                    maxIdSb.append("<MaxID>").append(maxId).append("</MaxID>");
                }
                dsMemSb.append(maxIdSb.toString());

                dsMemSb.append("</DSMem>");
            }
            sb.append(dsMemSb.toString());

            // Hierarchical sync support is a flag with no content, emitted only when true.
            boolean supportHierarchicalSync = ds.supportHierarchicalSync;
            StringBuffer supportHierarchicalSyncSb = new StringBuffer();
            if (supportHierarchicalSync) {
                supportHierarchicalSyncSb
                    .append("<SupportHierarchicalSync>")
                    .append("</SupportHierarchicalSync>");
            }
            sb.append(supportHierarchicalSyncSb.toString());

            sb.append(toSyncCapXml(ds.syncCap));

            // Filter-Rx entries follow the same shape as Rx: a CTType and a VerCT wrapped in their
            // own element, skipped when null.
            for (int i=0; i<ds.filterRxList.size(); i++) {
                FilterRx filterRx = (FilterRx)ds.filterRxList.elementAt(i);
                StringBuffer filterRxSb = new StringBuffer();
                if (filterRx != null) {
                    filterRxSb.append("<Filter-Rx>");
                    filterRxSb.append(toCtTypeXml(filterRx.ctType));
                    filterRxSb.append(toVerCtXml(filterRx.verCt));
                    filterRxSb.append("</Filter-Rx>");
                }
                sb.append(filterRxSb.toString());
            }

            for (int i=0; i<ds.filterCapList.size(); i++) {
                sb.append(toFilterCapXml(
                                (FilterCap)ds.filterCapList.elementAt(i)));
            }

            sb.append("</DataStore>");
        }

        return sb.toString();
    }

    /**
     * Produces an Ext element with one XNam followed by an XVal for each string returned by
     * getXValues; that list must be non-null, and a null extension gives an empty string.
     */
    public final String toExtXml(Ext ext) {
        StringBuffer sb = new StringBuffer();

        if (ext != null) {

            sb.append("<Ext>");

            sb.append(toXNameXml(ext.getXName()));

            for (int i=0; i<ext.getXValues().size(); i++) {
                sb.append(toXValXml((String)ext.getXValues().elementAt(i)));
            }

            sb.append("</Ext>");
        }
        return sb.toString();
    }

}
