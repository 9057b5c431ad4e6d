package android.databinding;

/**
 * The mapper DataBindingUtil creates by this name; it hands every layout to the app's own mapper,
 * which brings in the adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cc.solvabex.yqmuseum.DataBinderMapperImpl());
  }
}
